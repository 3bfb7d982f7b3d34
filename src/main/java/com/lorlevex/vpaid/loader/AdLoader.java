/*
 * Fetches a VAST ad document over HTTP and follows wrapper documents to their inner tag URI until
 * an inline document is found, then keeps its raw text and the AdParams derived from it. Call
 * loadAds first; the two getters return null until it succeeds. The non-null final tag doubles as
 * the "already loaded" flag, and the User-Agent is static, so it is shared by every instance.
 */
package com.lorlevex.vpaid.loader;

import android.net.Uri;
import android.util.Log;

import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.model.AdSpotDimensions;
import com.lorlevex.vpaid.model.vast.Vast;
import com.lorlevex.vpaid.utils.VastParserUtils;
import com.lorlevex.vpaid.xml.XmlParser;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class AdLoader {

    private static final String TAG = "AdLoader";

    private static final int VAST_WRAPPER_MAX_RECURSIVE_DEPTH = 10;

    /**
     * Starts as the JVM "http.agent" property; setDefaultUserAgent replaces it for all instances
     * and for every later request.
     */
    private static String defaultUserAgent = System.getProperty("http.agent");

    private Uri originalVastTagUri;
    private String finalVastTag;
    private AdParams finalAdParams;
    private OkHttpClient httpClient;
    private AdSpotDimensions adSpotDimensions;

    public AdLoader(Uri originalVastTagUri, AdSpotDimensions adSpotDimensions) {
        this.originalVastTagUri = originalVastTagUri;
        this.adSpotDimensions = adSpotDimensions;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d(TAG, String.format("Http request: %s", message));
            }
        });
        // BODY level sends full request and response bodies, including each VAST XML, to Log.d.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    public static void setDefaultUserAgent(String defaultUserAgent) {
        AdLoader.defaultUserAgent = defaultUserAgent;
    }

    public void loadAds() throws Exception {
        // A completed load is never repeated. If the depth limit stopped an earlier call, the tag
        // is still null and loading restarts from the original URI.
        if (finalVastTag != null) {
            Log.d(TAG, String.format("The vast tag url %s has already been loaded", originalVastTagUri.toString()));
            return;
        }

        Log.d(TAG, String.format("Start loading original vast tag url %s", originalVastTagUri));
        Uri vastTagUri = originalVastTagUri;
        int wrapperDepth = 0;

        // Follow VAST wrappers until an inline VAST document is reached or the depth limit is hit
        while (finalVastTag == null) {
            Log.d(TAG, String.format("Loading vast tag url %s", vastTagUri));

            // The counter is checked before each fetch, so at most 10 documents are fetched. With
            // a chain of 11 wrappers, the 11th iteration breaks, leaving both results null and
            // throwing nothing.
            if (++wrapperDepth > VAST_WRAPPER_MAX_RECURSIVE_DEPTH) {
                Log.d(TAG, String.format("Possible infinite vast wrapper recursion detected" +
                        " (VAST_WRAPPER_MAX_RECURSIVE_DEPTH = %d)", VAST_WRAPPER_MAX_RECURSIVE_DEPTH));
                break;
            }

            String vastTag = getVastTag(vastTagUri);

            Log.d(TAG, String.format("Loaded vast tag for url %s: \n%s", vastTagUri.toString(), vastTag));

            Vast vast = XmlParser.parse(vastTag, Vast.class);

            // A wrapper supplies the next URI and the loop repeats. Only a non-wrapper ad reaches
            // the code below.
            if (vast.getAd().getWrapper() != null) {
                Uri innerVastTagUri = Uri.parse(vast.getAd().getWrapper().getVastAdTagUri().getText());
                Log.d(TAG, String.format("The vast tag url %s contains a vast wrapper," +
                        " the inner vast tag url %s will be loaded", vastTagUri.toString(), innerVastTagUri.toString()));
                vastTagUri = innerVastTagUri;
                continue;
            }

            Log.d(TAG, String.format("Non-wrapper vast tag found for url %s, try parsing", vastTagUri.toString()));

            // Setting this ends the while loop after this iteration.
            finalVastTag = vastTag;

            finalAdParams = VastParserUtils.parseAdParamsFromVast(vast, adSpotDimensions);
        }
    }

    public String getFinalVastTag() {
        return finalVastTag;
    }

    public AdParams getFinalAdParams() {
        return finalAdParams;
    }

    private String getVastTag(Uri vastTagUri) throws Exception {
        Request request = new Request.Builder()
                .header("User-Agent", defaultUserAgent)
                .url(vastTagUri.toString())
                .build();
        // The response is closed when the block exits, after the whole body has been read into a
        // string.
        try (Response response = httpClient.newCall(request).execute()) {
            return response.body().string();
        }
    }

}
