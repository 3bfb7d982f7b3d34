/*
 * Looks up the advertising ID and limit-ad-tracking flag through AdvertisingIdClient as a Runnable
 * and reports both to a Listener.
 */
package com.lorlevex.vpaid.ad.request;

import android.content.Context;

import com.lorlevex.vpaid.helpers.Logging;

public class AdvIdFetcher implements Runnable {

    private static final String LOG_TAG = AdvIdFetcher.class.getSimpleName();

    private final Context mContext;
    private final Listener mListener;

    public AdvIdFetcher(Context anyContext, Listener listener) {
        mContext = anyContext;
        mListener = listener;
    }

    @Override
    public void run() {
        // These defaults are what gets reported on failure: any exception in the lookup leaves an
        // empty ID and isLat false, and the listener is still called.
        String advId = "";
        boolean isLat = false;
        try {
            AdvertisingIdClient.AdInfo advertisingIdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            advId = advertisingIdInfo.getId();
            isLat = advertisingIdInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            Logging.out(LOG_TAG, "Exception: " + e.getMessage());
        }
        // A null listener is allowed; the result is then dropped.
        if (mListener != null) {
            mListener.onComplete(advId, isLat);
        }
    }

    public interface Listener {
        void onComplete(String adId, boolean isLat);
    }
}
