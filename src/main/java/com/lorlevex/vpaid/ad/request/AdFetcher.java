/*
 * Loads an ad tag as a Runnable. run() builds an AdLoader from the request URL and spot size,
 * loads the ads, and passes the final AdParams and VAST tag to the Listener. If that fails, it
 * passes a LorleVexInfo that carries the error message instead.
 */
package com.lorlevex.vpaid.ad.request;

import android.net.Uri;
import android.util.Log;

import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;
import com.lorlevex.vpaid.loader.AdLoader;
import com.lorlevex.vpaid.model.AdSpotDimensions;

import java.net.HttpURLConnection;

public class AdFetcher implements Runnable {

    private static final String TAG = AdFetcher.class.getSimpleName();

    private final String mRequestUrl;
    private Listener mListener;
    private AdSpotDimensions adSpotDimensions;

    public AdFetcher(String requestUrl, Listener listener, AdSpotDimensions adSpotDimensions) {
        mRequestUrl = requestUrl;
        mListener = listener;
        this.adSpotDimensions = adSpotDimensions;
    }

    @Override
    public void run() {
        try {
            // Exceptions outside the inner try, such as from Uri.parse, the AdLoader constructor
            // or onAdFetchFailed itself, reach the outer catch, which only posts to ErrorTracker
            // and does not tell the listener.
            AdLoader adLoader = new AdLoader(Uri.parse(mRequestUrl), adSpotDimensions);
            try {
                adLoader.loadAds();
                // An exception thrown by onAdFetchCompleted is also caught below and reported to
                // the same listener as a fetch failure.
                mListener.onAdFetchCompleted(adLoader.getFinalAdParams(), adLoader.getFinalVastTag());
            } catch (Exception e) {
                // The message carries both the URL and the exception text, for example "Error
                // while fetching & parsing the ads tag url U: timeout".
                String msg = String.format("Error while fetching & parsing the ads tag url %s: %s", mRequestUrl, e.getMessage());
                Log.e(TAG, msg, e);
                LorleVexInfo info = new LorleVexInfo(msg);
                mListener.onAdFetchFailed(info);
            }
        } catch (Exception e) {
            ErrorTracker.post("Unexpected top level error: " + e);
        }
    }

    /**
     * Maps an HTTP status to an error: 200 gives null, meaning success; 204 gives a no-ads info;
     * any other code gives an unknown-code info and a SERVER post to ErrorTracker.
     */
    private LorleVexInfo handleStatusCode(int code) {
        LorleVexInfo info = null;
        switch (code) {
            case HttpURLConnection.HTTP_OK:
                // success:
                break;
            case HttpURLConnection.HTTP_NO_CONTENT:
                info = new LorleVexInfo("No ads found");
                info.setNoAdsFound();
                break;

            default:
                info = new LorleVexInfo("Unknown server code " + code);
                ErrorTracker.post(ErrorTracker.ErrorType.SERVER, "Server code " + code);
        }
        return info;
    }

    public interface Listener {
        void onAdFetchCompleted(AdParams params, String vastTag);
        void onAdFetchFailed(LorleVexInfo info);
    }

}
