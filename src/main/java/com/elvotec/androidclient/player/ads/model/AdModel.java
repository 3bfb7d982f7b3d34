/*
 * Holds an ad tag URL with the time the ad should start. Only the constructor sets the two values,
 * and the getters return them.
 */
package com.elvotec.androidclient.player.ads.model;

import android.support.annotation.NonNull;

public class AdModel {
    private String adTagUrl;
    private int startTime;

    public AdModel(String adTagUrl, int startTime) {
        this.adTagUrl = adTagUrl;
        this.startTime = startTime;
    }

    @NonNull
    public String getAdTagUri() {
        return adTagUrl;
    }

    public int getStartTime() {
        return startTime;
    }
}
