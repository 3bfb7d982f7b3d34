/*
 * What the ads manager needs from the content player: whether ads are off, play and pause control,
 * completion callbacks, and position and duration for timing.
 */
package com.elvotec.androidclient.player.ads;

import com.elvotec.androidclient.player.ads.model.PostRollAdCompletionAction;

public interface ElvotecAdsPlayer {
    boolean isAdDisabled();
    void onAllAdsCompleted();
    void setPlayWhenReady(boolean playWhenReady);
    void onPostRollAdCompleted(PostRollAdCompletionAction postRollAdCompletionAction);

    @Deprecated
    boolean getIsLive();

    long getCurrentPosition();
    long getDuration();

    boolean isPlayerDestroyed();
}
