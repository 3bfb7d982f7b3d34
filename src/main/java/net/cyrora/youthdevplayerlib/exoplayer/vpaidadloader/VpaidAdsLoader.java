/*
 * Connects a VPAID banner to ExoPlayer's ad insertion. attachPlayer adds an overlay view to the ad
 * UI group and starts loading. Once the banner reports a loaded ad, the loader publishes the ad to
 * ExoPlayer, and player callbacks show the banner when playback sits near the ad's start time.
 * End, dismissal, expiry and load-failure callbacks become played, skipped or error states sent
 * back through the ads listener, and clicks are forwarded. isAdPlaying and isAdPaused carry a
 * running ad across a detach and re-attach of the same player.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.lorlevex.vpaid.LorleVexBanner;
import com.lorlevex.vpaid.LorleVexBannerView;
import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.ad.request.AdFetcher;
import com.lorlevex.vpaid.helpers.ExecutorHelper;

import java.io.IOException;

/**
 * AdsLoader that shows one VPAID ad in a LorleVex banner laid over the player. ExoPlayer sees a
 * single ad group at position 0 holding one ad of 1 µs.
 */
public class VpaidAdsLoader extends LorleVexBanner implements AdsLoader {
    private static final String TAG = VpaidAdsLoader.class.getSimpleName();
    /**
     * Added to the player in attachPlayer and removed in deinitAdsView.
     */
    private PlayerEventListener playerEventListener = new PlayerEventListener();

    private static final int DEFAULT_AD_GROUP = 0;
    private static final int DEFAULT_AD_INDEX = 0;
    private static final int DEFAULT_AD_DURATION = 1;
    private static final int DEFAULT_AD_START_TIME = 0;
    /**
     * Tolerance used by shouldPlayAds: the banner is shown only while the player position is
     * within 500 ms of the ad group time.
     */
    private static final int AD_START_TIME_DELTA_MS = 500;

    /**
     * Starts empty. initAdsInPlayer replaces it after a successful load and signalAdStopped
     * updates it; both push the new state to playerAdsListener.
     */
    private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

    /**
     * Each factory method sets one of these two sources. fetchAd prefers the tag when both are set
     * and throws when neither is.
     */
    private Uri vpaidAdsUri;
    private String vpaidAdsTag;
    private Context context;

    private ExoPlayer player;

    private AdsLoader.EventListener playerAdsListener;

    private LorleVexBannerView adsLayout;

    private ViewGroup adUiViewGroup;

    /**
     * isAdPlaying is true from playAds calling show until a stop signal. isAdPaused marks an ad
     * dismissed by detachPlayer, so it is resumed later instead of being reported as played.
     */
    private boolean isAdPlaying = false;
    private boolean isAdPaused = false;

    private VpaidAdsLoader(Context context) {
        super(context, "vpaid");
        this.context = context;
        setAdListener(new LorleVexAdsListener());
    }

    public static VpaidAdsLoader createWithAdTagUri(Context context, Uri vpaidAdsUri) {
        VpaidAdsLoader vpaidAdsLoader = new VpaidAdsLoader(context);
        vpaidAdsLoader.vpaidAdsUri = vpaidAdsUri;
        return vpaidAdsLoader;
    }

    public static VpaidAdsLoader createWithAdTag(Context context, String vpaidAdsTag) {
        VpaidAdsLoader vpaidAdsLoader = new VpaidAdsLoader(context);
        vpaidAdsLoader.vpaidAdsTag = vpaidAdsTag;
        return vpaidAdsLoader;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        // Do nothing.
    }

    /**
     * Builds the fetch task for the banner. A preloaded tag is parsed in memory; otherwise the URI
     * is downloaded. The task runs on the library's executor, and its future is kept in the
     * inherited mFuture field.
     */
    @Override
    protected void fetchAd() {
        Log.d(TAG, "VPAID_AD_STATE - fetching ad");

        AdFetcher.Listener listener = createAdFetcherListener();
        AdFetcher adFetcher;
        if (vpaidAdsTag != null) {
            adFetcher = new PreloadedAdFetcher(vpaidAdsTag, listener, getAdSpotDimensions());
        } else if (vpaidAdsUri != null) {
            adFetcher = new AdFetcher(vpaidAdsUri.toString(), listener, getAdSpotDimensions());
        } else {
            throw new RuntimeException("Either vpaidAdsTag or vpaidAdsUri needs to be available before fetchAd()");
        }

        mFuture = ExecutorHelper.getExecutor().submit(adFetcher);
    }

    /**
     * Re-attaching the same player keeps the existing view and only resumes an ad paused by
     * detachPlayer. A different player first tears down the old view and listener. For example,
     * detaching during the ad sets isAdPaused and dismisses the banner, and the next attach with
     * the same player shows it again through playAds.
     */
    @Override
    public void attachPlayer(ExoPlayer player,
                             AdsLoader.EventListener playerAdsListener,
                             ViewGroup adUiViewGroup) {
        Log.d(TAG, "attachPlayer(...)");
        if (this.player != null) {
            if (this.player == player) {
                if (isAdPaused) {
                    isAdPaused = false;
                    playAds();
                }

                return;
            } else {
                deinitAdsView();
            }
        }

        this.player = player;
        this.playerAdsListener = playerAdsListener;
        this.adUiViewGroup = adUiViewGroup;
        this.player.addListener(playerEventListener);
        // initAdsView reads adUiViewGroup, so it must follow the assignments above; loading starts
        // only after the view is bound.
        initAdsView();
        loadAds();
    }

    /**
     * Keeps the player, view and listener in place. Only an ad that is showing is dismissed, and
     * it is marked paused so onAdDismissed does not report it as played.
     */
    @Override
    public void detachPlayer() {
        Log.d(TAG, "detachPlayer()");
        if (isAdPlaying) {
            isAdPaused = true;
            dismiss();
        }
    }

    /**
     * deinitAdsView uses the player and view group, so it runs only while a player is attached;
     * destroy runs in every case.
     */
    @Override
    public void release() {
        Log.d(TAG, "release()");
        if (player != null) {
            deinitAdsView();
        }

        destroy();
    }

    /**
     * Only logged; the ad playback state is left unchanged.
     */
    @Override
    public void handlePrepareError(int adGroupIndex,
                                   int adIndexInAdGroup,
                                   IOException exception) {
        Log.d(TAG, "handlePrepareError(...)");
    }

    /**
     * Adds a full-size banner view over the player UI and binds it to the banner base class.
     * isAdPlaying resets because the new view shows nothing yet.
     */
    private void initAdsView() {
        Log.d(TAG, "VPAID_AD_STATE - initializing ad view");
        LorleVexBannerView banner = new LorleVexBannerView(context);
        banner.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        adsLayout = banner;
        adUiViewGroup.addView(banner);
        bindView(banner);
        isAdPlaying = false;
    }

    /**
     * Undoes attachPlayer: it removes the listener and view, dismisses any ad, and clears the
     * references so a later attach starts fresh. isAdPaused is left as it is.
     */
    private void deinitAdsView() {
        Log.d(TAG, "VPAID_AD_STATE - deinitializing ad view");
        player.removeListener(playerEventListener);
        adUiViewGroup.removeView(adsLayout);
        dismiss();

        player = null;
        playerAdsListener = null;
        adUiViewGroup = null;
        adsLayout = null;
        isAdPlaying = false;
    }

    /**
     * Skips loading when the banner already has a ready ad, so re-attaching does not fetch again.
     */
    private void loadAds() {
        if (!isReady()) {
            Log.d(TAG, "VPAID_AD_STATE - loading ad");
            load();
        }
    }

    /**
     * Does nothing until the banner is ready; isAdPlaying is set only when show is called.
     */
    private void playAds() {
        if (isReady()) {
            Log.d(TAG, "VPAID_AD_STATE - playing ad");
            show();
            isAdPlaying = true;
        }
    }

    /**
     * Each with call returns a new AdPlaybackState, so the result is reassigned at every step.
     * Publishing the state lets shouldPlayAds find an unplayed ad.
     */
    private void initAdsInPlayer() {
        adPlaybackState = new AdPlaybackState(DEFAULT_AD_START_TIME)
                .withAdCount(DEFAULT_AD_GROUP, 1);

        adPlaybackState = adPlaybackState.withAdUri(
                DEFAULT_AD_GROUP,
                DEFAULT_AD_INDEX,
                Uri.parse("http://google.com"));

        // Durations are in microseconds, indexed by ad group and then by ad.
        adPlaybackState = adPlaybackState.withAdDurationsUs(
                new long[][]{{DEFAULT_AD_DURATION}});

        playerAdsListener.onAdPlaybackState(adPlaybackState);
    }

    /**
     * Applies a stop reason to the single ad and publishes the result. PLAYED marks the ad played.
     * EXPIRED skips it and LOAD_ERROR marks it failed, unless no group or ad exists yet; in that
     * case the state falls back to NONE. For example, a load failure before onAdLoadSuccess finds
     * adGroupCount 0 and sends NONE. Both flags reset afterwards.
     */
    private void signalAdStopped(AdStopSignal signal) {
        Log.d(TAG, String.format("VPAID_AD_STATE - ad stopped signal '%s'", signal.toString()));

        switch (signal) {
            case PLAYED:
                adPlaybackState = adPlaybackState.withPlayedAd(DEFAULT_AD_GROUP, DEFAULT_AD_INDEX);
                break;
            case EXPIRED:
                if (adPlaybackState.adGroupCount <= 0 || adPlaybackState.adGroups[DEFAULT_AD_GROUP].count <= 0) {
                    adPlaybackState = AdPlaybackState.NONE;
                } else {
                    adPlaybackState = adPlaybackState.withSkippedAd(DEFAULT_AD_GROUP, DEFAULT_AD_INDEX);
                }
                break;
            case LOAD_ERROR:
                if (adPlaybackState.adGroupCount <= 0 || adPlaybackState.adGroups[DEFAULT_AD_GROUP].count <= 0) {
                    adPlaybackState = AdPlaybackState.NONE;
                } else {
                    adPlaybackState = adPlaybackState.withAdLoadError(DEFAULT_AD_GROUP, DEFAULT_AD_INDEX);
                }
                break;
        }

        playerAdsListener.onAdPlaybackState(adPlaybackState);
        isAdPlaying = false;
        isAdPaused = false;
    }

    /**
     * Forwards user interactions to ExoPlayer's ads listener.
     */
    private void signalAdEvent(AdEventSignal signal) {
        Log.d(TAG, String.format("VPAID_AD_STATE - ad event signal '%s'", signal.toString()));

        switch (signal) {
            case TAPPED:
                playerAdsListener.onAdTapped();
                break;
            case CLICKED:
                playerAdsListener.onAdClicked();
                break;
        }
    }

    /**
     * Allows showing only when no ad is playing, a group with at least one ad exists, the position
     * is within 500 ms of the group time, and an ad is still unplayed. For example, a group time
     * of 0 µs becomes 0 ms; at position 300 ms the check passes, and at 800 ms it fails.
     */
    private boolean shouldPlayAds() {
        if (isAdPlaying) {
            return false;
        }

        if (adPlaybackState.adGroupCount == 0 ||
            adPlaybackState.adGroups[DEFAULT_AD_GROUP].count == 0) {
            return false;
        }

        // Group times are in microseconds; dividing by 1000 compares them in milliseconds with
        // getCurrentPosition.
        long adStartTimeMs = adPlaybackState.adGroupTimesUs[DEFAULT_AD_GROUP] / 1000;
        if (Math.abs(player.getCurrentPosition() - adStartTimeMs) > AD_START_TIME_DELTA_MS) {
            return false;
        }

        if (!adPlaybackState.adGroups[DEFAULT_AD_GROUP].hasUnplayedAds()) {
            return false;
        }

        return true;
    }

    /**
     * Among player callbacks, only state and timeline changes run the start check, each after the
     * logging in super.
     */
    class PlayerEventListener extends LoggedPlayerEventListener {
        @Override
        Player getPlayer() {
            return VpaidAdsLoader.this.player;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            if (shouldPlayAds()) {
                playAds();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);
            if (shouldPlayAds()) {
                playAds();
            }
        }
    }

    /**
     * Turns banner lifecycle callbacks into ad playback state for ExoPlayer.
     */
    class LorleVexAdsListener extends LoggedLorleVexAdListener {
        /**
         * Publishes the ad on load. If detachPlayer paused an ad before the load finished, it is
         * shown right away instead of waiting for the position check.
         */
        @Override
        public void onAdLoadSuccess() {
            super.onAdLoadSuccess();
            initAdsInPlayer();
            if (isAdPaused) {
                isAdPaused = false;
                playAds();
            }
        }

        /**
         * Dismissals caused by detachPlayer are skipped so the paused ad is not marked played; any
         * other dismissal counts as played.
         */
        @Override
        public void onAdDismissed() {
            super.onAdDismissed();
            if (!isAdPaused) {
                signalAdStopped(AdStopSignal.PLAYED);
            }
        }

        @Override
        public void onAdDidReachEnd() {
            super.onAdDidReachEnd();
            signalAdStopped(AdStopSignal.PLAYED);
        }

        @Override
        public void onAdExpired() {
            super.onAdExpired();
            signalAdStopped(AdStopSignal.EXPIRED);
        }

        @Override
        public void onAdLoadFail(@NonNull LorleVexInfo info) {
            super.onAdLoadFail(info);
            signalAdStopped(AdStopSignal.LOAD_ERROR);
        }

        /**
         * One click is reported to ExoPlayer as both a click and a tap.
         */
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            signalAdEvent(AdEventSignal.CLICKED);
            signalAdEvent(AdEventSignal.TAPPED);
        }
    }
}
