package com.lorlevex.vpaid;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one interstitial per app key. A new one is bound to the application context and starts
 * loading at once.
 */
class LorleVexAdHolder {

    private static final Map<String, LorleVexInterstitial> INTERSTITIALS = new HashMap<>();

    static synchronized LorleVexInterstitial getInterstitial(String appKey, Activity activity) {
        LorleVexInterstitial interstitial = INTERSTITIALS.get(appKey);
        if (interstitial == null) {
            interstitial = new LorleVexInterstitial(activity.getApplicationContext(), appKey);
            INTERSTITIALS.put(appKey, interstitial);
            interstitial.load();
        }
        return interstitial;
    }
}
