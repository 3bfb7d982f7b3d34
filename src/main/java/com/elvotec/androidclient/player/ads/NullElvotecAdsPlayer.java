/*
 * A player that does nothing, which the default ads manager holds until a real player is attached.
 * It reports ads enabled, content not live, a position and duration of 0, and the player
 * destroyed. Every callback and setPlayWhenReady is a no-op.
 */
package com.elvotec.androidclient.player.ads;

import com.elvotec.androidclient.player.ads.model.PostRollAdCompletionAction;

public class NullElvotecAdsPlayer implements ElvotecAdsPlayer {

    @Override
    public boolean isAdDisabled() {
        return false;
    }

    @Override
    public void onAllAdsCompleted() {

    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {

    }

    @Override
    public void onPostRollAdCompleted(PostRollAdCompletionAction postRollAdCompletionAction) {

    }

    @Override
    public boolean getIsLive() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlayerDestroyed() {
        // Reporting destroyed means an ad error does not try to resume content on this player.
        return true;
    }
}
