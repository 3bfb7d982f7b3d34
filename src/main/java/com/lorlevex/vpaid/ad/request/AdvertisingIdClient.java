/*
 * Wraps the Play services advertising id lookup. getAdvertisingIdInfo asks Play services for the
 * id and the limit-ad-tracking flag and copies both into an immutable AdInfo, so callers in this
 * package never handle the Play services type.
 */
package com.lorlevex.vpaid.ad.request;

import android.content.Context;

/**
 * Reads the advertising id from Google Play services. Blocks; call off the main thread.
 */
class AdvertisingIdClient {

    /**
     * Nothing is caught here: any exception from the Play services call reaches the caller
     * unchanged.
     */
    static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }

    static class AdInfo {
        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        String getId() {
            return mId;
        }

        boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }
}
