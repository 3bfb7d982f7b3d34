package com.lorlevex.vpaid;

import android.support.annotation.NonNull;

/**
 * Ad callbacks, delivered on the main thread. Override the ones you need.
 */
public abstract class AdListener {

    public void onAdLoadSuccess() {
    }

    public void onAdLoadFail(@NonNull LorleVexInfo info) {
    }

    /** The ad appeared on screen. */
    public void onAdStarted() {
    }

    /** The ad was taken off screen by dismiss(). */
    public void onAdDismissed() {
    }

    public void onAdClicked() {
    }

    /** The creative played to its end. */
    public void onAdDidReachEnd() {
    }

    /** A loaded ad was not shown in time and can no longer be shown. */
    public void onAdExpired() {
    }

    /** A click opened the click-through page outside the app. */
    public void onLeaveApp() {
    }
}
