// Stand-in for the IMA SDK 3.x (ad service): not the real library; only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    AdErrorEvent() {
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
