// Stand-in for the IMA SDK 3.x (ad service): not the real library; only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/** The stand-in draws no ad, so the container is not used. */
public class AdDisplayContainer {
    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup container) {
    }
}
