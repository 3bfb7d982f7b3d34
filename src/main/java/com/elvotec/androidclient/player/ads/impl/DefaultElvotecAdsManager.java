/*
 * Plays video ads around content through two paths, the IMA SDK and a VPAID manager, and tells the
 * content player when to pause, resume or move on. Each request goes to the VPAID manager on a
 * background thread first. Ads it does not treat as VPAID go to IMA on the UI thread. Events from
 * both paths go through handleAdEvent and handleAdError, which share the displayed flag and any
 * pending post-roll action. Callers run init with an Activity and then onPlayerInitialized, before
 * asking for pre-roll, mid-roll or post-roll ads.
 */
package com.elvotec.androidclient.player.ads.impl;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.lorlevex.vpaid.AdListener;
import com.lorlevex.vpaid.LorleVexInfo;
import com.elvotec.androidclient.player.ads.NullVideoAdsProvider;
import com.elvotec.androidclient.player.ads.NullElvotecAdsPlayer;
import com.elvotec.androidclient.player.ads.VideoAdsProvider;
import com.elvotec.androidclient.player.ads.ElvotecAdsManager;
import com.elvotec.androidclient.player.ads.ElvotecAdsPlayer;
import com.elvotec.androidclient.player.ads.model.AdModel;
import com.elvotec.androidclient.player.ads.model.PostRollAdCompletionAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager.CyroRaVpaidAdsManager;
import net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager.CyroRaVpaidLayout;

public class DefaultElvotecAdsManager implements ElvotecAdsManager {
    private static final String TAG = DefaultElvotecAdsManager.class.getSimpleName();
    /**
     * It is static and single-threaded, so ad loads from every manager instance run one at a time,
     * in the order submitted. Only playAds uses it.
     */
    private static final ExecutorService adLoaderExecutor = Executors.newSingleThreadExecutor();

    private ImaSdkFactory mSdkFactory;
    /**
     * True from CONTENT_PAUSE_REQUESTED until content resumes or an ad error. While it is true,
     * IMA's content progress reads as not ready.
     */
    private boolean mIsAdDisplayed;

    private Activity activity;

    /**
     * These start as the no-op player and the empty provider, so calls made before
     * onPlayerInitialized or updateAdsProvider find defaults instead of null. For example, the
     * empty provider makes playPreRollAd return early.
     */
    private ElvotecAdsPlayer adsPlayer = new NullElvotecAdsPlayer();
    private VideoAdsProvider adsProvider = new NullVideoAdsProvider();

    private ViewGroup adsLayoutContainer;

    private com.google.ads.interactivemedia.v3.api.AdsLoader mAdsLoader;
    /**
     * The IMA manager for the latest request. onAdsManagerLoaded replaces it, and release, or
     * ALL_ADS_COMPLETED with no post-roll action pending, destroys and nulls it.
     */
    private com.google.ads.interactivemedia.v3.api.AdsManager mAdsManager;
    /**
     * A one-shot timer for the first mid-roll ad. It is cancelled on rescheduling, on release, and
     * when a post-roll completes or fails.
     */
    private CountDownTimer adsCountDownTimer;

    private AdEvent.AdEventListener adEventListener = new InternalAdEventListener();
    private AdErrorEvent.AdErrorListener adErrorListener = new InternalAdErrorListener();

    private AdListener vpaidAdListener = new InternalVpaidAdListener();
    private CyroRaVpaidAdsManager vpaidAdsManager;

    /**
     * Non-null only while a post-roll is pending. playPostRollAd sets it; ALL_ADS_COMPLETED or an
     * ad error hands it back to the player and clears it.
     */
    private PostRollAdCompletionAction postRollAdCompletionAction = null;

    /**
     * Keeps bindVpaidLayout from adding a second layout to the container.
     */
    private boolean isVpaidLayoutBinded = false;

    @Deprecated
    private boolean requestAds = false;


    @Override
    public void onPlayerInitialized(ElvotecAdsPlayer adsPlayer, ViewGroup adsLayoutContainer) {
        this.adsPlayer = adsPlayer;
        this.adsLayoutContainer = adsLayoutContainer;
        // Binds only if init has already run, because binding needs both the VPAID manager and
        // this container.
        bindVpaidLayout();
    }

    @Override
    public void init(final Activity activity) {
        this.activity = activity;
        // Each call makes a new VPAID manager and a new IMA loader. The listeners are instance
        // fields, so every request reports to the same handlers.
        vpaidAdsManager = CyroRaVpaidAdsManager.create(activity);
        vpaidAdsManager.setAdListener(vpaidAdListener);
        // The new VPAID manager binds to the container its player hands on next.
        isVpaidLayoutBinded = false;
        adsLayoutContainer = null;
        bindVpaidLayout();

        mSdkFactory = com.google.ads.interactivemedia.v3.api.ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(this.activity);
        mAdsLoader.addAdErrorListener(adErrorListener);
        mAdsLoader.addAdsLoadedListener(
                new AdsLoader.AdsLoadedListener() {
                    @Override
                    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                        // Destroys the manager from an earlier request first, so only the latest
                        // one holds the listeners and raises events.
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        mAdsManager = adsManagerLoadedEvent.getAdsManager();
                        mAdsManager.addAdErrorListener(adErrorListener);
                        mAdsManager.addAdEventListener(adEventListener);
                        // init makes the IMA manager load its ads. Its LOADED event then reaches
                        // handleAdEvent, which calls start.
                        mAdsManager.init();
                    }
                });
    }

    private CyroRaVpaidLayout createVpaidLayout() {
        CyroRaVpaidLayout v = new CyroRaVpaidLayout(activity);
        // The layout fills the container in both directions, so VPAID creatives cover the whole ad
        // area.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
        return v;
    }

    /**
     * Adds one VPAID layout to the container and binds it once both the VPAID manager and the
     * container exist. For example, with init followed by onPlayerInitialized, the second call
     * binds and any later call returns at once.
     */
    private void bindVpaidLayout() {
        if (isVpaidLayoutBinded) {
            return;
        }

        if (vpaidAdsManager == null || adsLayoutContainer == null) {
            return;
        }

        CyroRaVpaidLayout layout = createVpaidLayout();
        adsLayoutContainer.addView(layout);
        vpaidAdsManager.bindView(layout);

        isVpaidLayoutBinded = true;
    }

    @Override
    public void release() {
        if (mAdsManager != null) {
            // Skips the current IMA ad before destroying the manager. Dropping the reference means
            // later resume and pause calls reach only the VPAID manager.
            mAdsManager.skip();
            mAdsManager.destroy();
            mAdsManager = null;
        }
        try {
            // The catch keeps a failing cancel from escaping release; the error is only logged.
            if (adsCountDownTimer != null) adsCountDownTimer.cancel();
        } catch (Exception e) {
            Log.e(TAG, "Error while canceling ads count down timer", e);
        }
    }

    @Override
    public void cancelUpcomingMidRollAds() {
        // Cancels only the pending countdown; an ad already loading or playing goes on.
        if (adsCountDownTimer != null) {
            adsCountDownTimer.cancel();
        }
    }

    @Override
    public void resume() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
        // Called with no null check, so resume and pause need init to have run first.
        vpaidAdsManager.resume();
    }

    @Override
    public void pause() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
        vpaidAdsManager.pause();
    }

    @Override
    public void playAds(String adTagUrl) {
        Log.i(TAG, "playAds: " + adTagUrl);
        // Loading runs on the executor thread, not on the caller's thread; the IMA ads manager,
        // which the main thread replaces and nulls, and the views are used on the main thread.
        adLoaderExecutor.submit(() -> {
            try {
                // Dismisses a VPAID ad still on screen so the new request replaces it.
                if (vpaidAdsManager != null && vpaidAdsManager.isShowing()) {
                    vpaidAdsManager.dismiss();
                }

                // The skip is posted to the UI thread while this thread goes on loading the new
                // tag.
                activity.runOnUiThread(() -> {
                    if (mAdsManager != null) {
                        mAdsManager.skip();
                    }
                });
                // The VPAID manager loads the tag first, and isCurrentAdsVpaid then picks the
                // path. VPAID ads are shown by InternalVpaidAdListener; all others go to IMA.
                vpaidAdsManager.loadAds(adTagUrl);
                if (!vpaidAdsManager.isCurrentAdsVpaid()) {
                    // Passes the VAST document the VPAID manager fetched when it has one, so IMA
                    // works from that response. An empty or null document falls back to the tag
                    // URL.
                    final AdTag adTag = !TextUtils.isEmpty(vpaidAdsManager.getCurrentAdsVastTag()) ?
                            AdTag.createWithXml(vpaidAdsManager.getCurrentAdsVastTag())
                            : AdTag.createWithUrl(adTagUrl);
                    activity.runOnUiThread(() -> playAdsViaImaSdk(adTag));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error while trying to load ads", e);
                // Any failure in the VPAID path, including in loadAds, sends the original URL to
                // IMA instead.
                activity.runOnUiThread(() -> playAdsViaImaSdk(AdTag.createWithUrl(adTagUrl)));
            }
        });
    }

    /**
     * Builds an IMA request for the given tag and hands it to the loader. Results come back
     * through onAdsManagerLoaded or the error listener.
     */
    public void playAdsViaImaSdk(AdTag adTag) {
        Log.i(TAG, String.format("playAdsViaImaSdk: %s", adTag));
        try {
            AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
            // IMA ads render into the same container that holds the VPAID layout.
            adDisplayContainer.setAdContainer(adsLayoutContainer);

            // Create the ads request.
            AdsRequest request = mSdkFactory.createAdsRequest();
            // An inline XML response takes priority; the URL is used only when no XML is set.
            if (adTag.getAdTagXml() != null) {
                request.setAdsResponse(adTag.getAdTagXml());
            } else {
                request.setAdTagUrl(adTag.getAdTagUrl());
            }
            request.setAdDisplayContainer(adDisplayContainer);
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    // Reports not ready while an ad shows or before a real duration exists. The
                    // no-op player's duration is 0, so progress stays not ready until a player is
                    // attached. For example, a position of 30000 and a duration of 600000 give a
                    // 30 s of 600 s update, which IMA uses to time ad breaks.
                    if (mIsAdDisplayed || adsPlayer == null || adsPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(adsPlayer.getCurrentPosition(),
                            adsPlayer.getDuration());
                }
            });

            // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
            mAdsLoader.requestAds(request);
        } catch (Exception e) {
            Log.e(TAG, "Error while playing ads via ImaSDK", e);
            // Handled like an IMA ad error, so a post-roll's action still follows.
            handleAdError();
        }
    }

    @Override
    public void updateAdsProvider(VideoAdsProvider adsProvider) {
        this.adsProvider = adsProvider;
    }

    @Override
    public void playPreRollAd() {
        // Disabled ads or a missing pre-roll end the call without touching content playback.
        if (adsPlayer == null || adsPlayer.isAdDisabled()) {
            return;
        }
        // The provider is asked twice, once to check and once to play, so both calls must return a
        // non-null ad.
        if (adsProvider.getPreRollAd() == null) return;
        playAds(adsProvider.getPreRollAd().getAdTagUri());
    }

    @Override
    public void scheduleMidRollAds() {
        // Cancels first, so calling again replaces the countdown instead of adding one. A disabled
        // or empty result leaves no countdown running.
        cancelUpcomingMidRollAds();
        Log.d(TAG, "scheduleMidRollAds()");
        if (adsPlayer.isAdDisabled() || adsProvider == null || adsProvider.getMidRollAds().isEmpty()) return;

        // Only the first mid-roll ad is scheduled. startAdsCountDown reads its start time as
        // minutes from now.
        startAdsCountDown(adsProvider.getMidRollAds().get(0).getStartTime());
    }

    @Override
    public void playPostRollAd(PostRollAdCompletionAction postRollAdCompletionAction) {
        if (adsPlayer == null || adsPlayer.isAdDisabled() || adsProvider.getPostRollAd() == null) {
            // No post-roll to play: the end-of-content action follows at once.
            if (adsPlayer != null) adsPlayer.onPostRollAdCompleted(postRollAdCompletionAction);
            return;
        }
        // Stored before loading so the completion and error handlers can hand it back.
        this.postRollAdCompletionAction = postRollAdCompletionAction;
        playAds(adsProvider.getPostRollAd().getAdTagUri());
    }

    /**
     * Used by IMA events and by the VPAID listener, which replays IMA event types, so both paths
     * move the same displayed flag and post-roll action.
     */
    private void handleAdEvent(AdEvent.AdEventType adEventType) {
        Log.d(TAG, String.format("onAdsEvent: %s", adEventType.toString()));

        switch (adEventType) {

            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                if (mAdsManager != null) {
                    mAdsManager.start();
                }
                break;

            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                mIsAdDisplayed = true;
                if (adsPlayer != null) {
                    adsPlayer.setPlayWhenReady(false);
                }
                else {
                    Log.d(TAG, "Try to pause content, but ads player is null");
                }
                break;

            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.

                if (!activity.isFinishing()) {
                    mIsAdDisplayed = false;
                    if (adsPlayer != null) {
                        adsPlayer.setPlayWhenReady(true);
                    }
                }
                else {
                    Log.d(TAG, "Try to resume content, but ads player is already destroyed or activity is already finished");
                }
                break;

            case ALL_ADS_COMPLETED:
                // AdEventType.ALL_ADS_COMPLETED is fired when all the ads are completed.
                if (PostRollAdCompletionAction.NEXT_EPISODE.equals(postRollAdCompletionAction)) {
                    if(adsCountDownTimer!=null) adsCountDownTimer.cancel();
                    adsPlayer.onPostRollAdCompleted(postRollAdCompletionAction);
                }
                else if (PostRollAdCompletionAction.FINISH.equals(postRollAdCompletionAction)) {
                    if(adsCountDownTimer!=null) adsCountDownTimer.cancel();
                    adsPlayer.onPostRollAdCompleted(postRollAdCompletionAction);
                }
                else if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }

                if (requestAds) {
                    requestAds = false;
                    adsPlayer.onAllAdsCompleted();
                }
                // Cleared after every completion, so a later pre-roll or mid-roll completion does
                // not repeat the post-roll action.
                postRollAdCompletionAction = null;
                break;
            default:
                break;
        }
    }

    /**
     * Ends a failed ad the way a completion would: it clears the displayed flag, hands back any
     * pending post-roll action, and resumes content unless the player reports itself destroyed.
     */
    private void handleAdError() {
        mIsAdDisplayed = false;
        if (PostRollAdCompletionAction.NEXT_EPISODE.equals(postRollAdCompletionAction)) {
            if(adsCountDownTimer!=null) adsCountDownTimer.cancel();
            adsPlayer.onPostRollAdCompleted(postRollAdCompletionAction);
        }
        else if (PostRollAdCompletionAction.FINISH.equals(postRollAdCompletionAction)) {
            if(adsCountDownTimer!=null) adsCountDownTimer.cancel();
            adsPlayer.onPostRollAdCompleted(postRollAdCompletionAction);
        }
        if (requestAds) {
            requestAds = false;
            adsPlayer.onAllAdsCompleted();
        }
        postRollAdCompletionAction = null;
        if (adsPlayer != null && !adsPlayer.isPlayerDestroyed()) {
            adsPlayer.setPlayWhenReady(true);
        }
    }

    private int getMidRollAdStartTime() {
        // Returns the first mid-roll ad's start time, or 0 for an empty list.
        if (this.adsProvider.getMidRollAds().isEmpty()) {
            return 0;
        }
        return this.adsProvider.getMidRollAds().get(0).getStartTime();
    }

    @Deprecated
    @Override
    public void setPostRollAdCompletionAction(PostRollAdCompletionAction postRollAdCompletionAction) {
        this.postRollAdCompletionAction = postRollAdCompletionAction;
    }

    /**
     * Counts down minutes * 60 * 1000 ms with a tick each second. For example, 5 gives 300000 ms
     * and about 300 logged ticks before onFinish. Live content gets no countdown.
     */
    private void startAdsCountDown(int minutes) {
        if (adsPlayer.getIsLive()) {
            Log.d(TAG, "Mid-roll ads has been disabled because isLive = true");
            return;
        }
        Log.d(TAG, String.format("Mid-roll ads will be started in %d minutes", minutes));

        // Cancels any earlier timer so only one countdown runs, even when this is reached without
        // scheduleMidRollAds.
        if (adsCountDownTimer != null) adsCountDownTimer.cancel();

        // CountDownTimer posts its callbacks through a Handler on the thread that creates it, so
        // that thread needs a Looper.
        adsCountDownTimer = new CountDownTimer(minutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, String.format("Ticking: %d", l));
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "Loading and starting mid-roll ads");
                // The provider is read again when the timer ends, so a provider changed during the
                // countdown decides which tag plays. An empty list plays nothing.
                if (!adsProvider.getMidRollAds().isEmpty())
                    playAds(adsProvider.getMidRollAds().get(0).getAdTagUri());
            }
        };
        adsCountDownTimer.start();
    }

    @Override
    public boolean isAdDisplaying() {
        // Returns the flag kept by the pause, resume and error handlers; it does not query either
        // ad SDK.
        return mIsAdDisplayed;
    }

    /**
     * Receives errors from both the IMA loader and each IMA manager.
     */
    class InternalAdErrorListener implements AdErrorEvent.AdErrorListener {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            handleAdError();
        }
    }


    class InternalAdEventListener implements AdEvent.AdEventListener {
        @Override
        public void onAdEvent(AdEvent adEvent) {
            handleAdEvent(adEvent.getType());
        }
    }


    /**
     * Turns VPAID callbacks into the IMA event types that handleAdEvent expects, so VPAID ads
     * pause, resume and complete the same way IMA ads do.
     */
    class InternalVpaidAdListener extends AdListener {
        @Override
        public void onAdLoadSuccess() {
            // Non-VPAID loads are left alone because playAds has already sent them to IMA.
            if (!vpaidAdsManager.isCurrentAdsVpaid()) {
                Log.i(TAG, "Ads is ignored by VpaidAdsManager because the ads is not vpaid");
                return;
            }

            // Only linear ads pause content; a non-linear ad is shown over playing content.
            if (vpaidAdsManager.isCurrentAdLinear())
                handleAdEvent(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);

            vpaidAdsManager.show();
        }

        @Override
        public void onAdLoadFail(@NonNull LorleVexInfo error) {
            // A VPAID load failure is handled like an IMA error, so a pending post-roll action
            // still goes back to the player.
            handleAdError();
        }

        @Override
        public void onAdDidReachEnd() {
            // Reaching the end and being dismissed both resume linear content and then complete,
            // so a pending post-roll action follows either way.
            if (vpaidAdsManager.isCurrentAdLinear())
                handleAdEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            handleAdEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }

        @Override
        public void onAdDismissed() {
            if (vpaidAdsManager.isCurrentAdLinear())
                handleAdEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            handleAdEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    }
}
