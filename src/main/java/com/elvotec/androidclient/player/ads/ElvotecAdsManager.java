package com.elvotec.androidclient.player.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.elvotec.androidclient.player.ads.model.PostRollAdCompletionAction;

/**
 * Drives ads for one player. init needs an Activity and must run before resume or pause.
 */
public interface ElvotecAdsManager {
    void onPlayerInitialized(ElvotecAdsPlayer adsPlayer, ViewGroup adsLayoutContainer);

    void init(Activity activity);

    void release();

    void cancelUpcomingMidRollAds();

    void resume();

    void pause();

    @Deprecated
    void playAds(String adTagUrl);

    void updateAdsProvider(VideoAdsProvider adsProvider);

    void playPreRollAd();

    void scheduleMidRollAds();

    /**
     * The action is handed back to the player when the post-roll ends or fails, or at once when
     * there is none to play.
     */
    void playPostRollAd(PostRollAdCompletionAction postRollAdCompletionAction);

    @Deprecated
    void setPostRollAdCompletionAction(@NonNull PostRollAdCompletionAction postRollAdCompletionAction);

    boolean isAdDisplaying();
}
