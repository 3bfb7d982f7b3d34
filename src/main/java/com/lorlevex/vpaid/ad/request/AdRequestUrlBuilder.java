/*
 * Builds the VAST ad request URL from the server address in the app's string resources plus the
 * app key. buildRequestUrl returns null when the builder was made with a null context.
 */
package com.lorlevex.vpaid.ad.request;

import android.content.Context;
import android.net.Uri;

import com.lorlevex.vpaid.helpers.Logging;

import java.util.Arrays;
import java.util.List;

import vn.thvl.app.R;

public class AdRequestUrlBuilder {

    private static final String LOG_TAG = AdRequestUrlBuilder.class.getSimpleName();

    // URL params
    private static final String PARAM_APP_ID = "appId";
    private static final String PARAM_VAST = "vast";
    private static final String PARAM_VPAID = "vpaid";

    private final Context mContext;

    public AdRequestUrlBuilder(Context context) {
        mContext = context;
        if (mContext == null) {
            Logging.out(LOG_TAG, "Context should not be null. Can't build request url");
        }
    }

    public String buildRequestUrl(String appKey) {
        Logging.out(LOG_TAG, "Start build request url");

        if (mContext == null) {
            return null;
        }

        // The resource path must end with '/', or "api" is glued onto its last path segment.
        Uri server = Uri.parse(mContext.getString(R.string.server_vpaid));
        // The authority, path and fixed suffix are joined and then split on '/'. For authority h
        // and path /v1/ this gives [h, v1, api, vast, ads]. The first item becomes the authority
        // and the rest become path segments, giving h/v1/api/vast/ads.
        List<String> segmentedUrl = Arrays.asList(
                (server.getEncodedAuthority() + server.getEncodedPath() + "api/vast/ads").split("/"));
        Uri.Builder builder = new Uri.Builder()
                .scheme(server.getScheme());

        for (String path : segmentedUrl) {
            if (segmentedUrl.indexOf(path) == 0) {
                builder.encodedAuthority(path);
            } else {
                builder.appendPath(path);
            }
        }

        // After appId comes two fixed values, so the query reads appId=K&vast=3&vpaid=1 for key K.
        Uri uri = builder.appendQueryParameter(PARAM_APP_ID, appKey)
                    .appendQueryParameter(PARAM_VAST, String.valueOf(3))
                    .appendQueryParameter(PARAM_VPAID, String.valueOf(1)).build();
        String url = uri.toString();

        Logging.out(LOG_TAG, "Finish build request url: " + url);
        return url;
    }
}
