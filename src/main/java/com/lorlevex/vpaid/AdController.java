/*
 * Drives one loaded ad through a banner view on behalf of a BaseAd. buildVideoAdView() must attach
 * the view before playAd(), which fires the impression, creativeView and start trackers and loads
 * generated HTML into the view. The view reports back through onCreativeStopped(), which fires the
 * complete trackers, and through onCreativeClicked(); both are forwarded to the ad. Tracking
 * requests are submitted to a shared executor, so the caller does not wait for them.
 */
package com.lorlevex.vpaid;

import android.text.TextUtils;

import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.helpers.ExecutorHelper;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;

import org.json.JSONObject;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays one loaded ad in a banner view: a VPAID script, a video or a non-linear image, fires the
 * impression and tracking URLs, and reports the end and clicks to its ad.
 */
public class AdController implements LorleVexBannerView.Listener {

    /**
     * One client shared by every controller for the tracking requests, whose replies are not read.
     */
    private static final OkHttpClient TRACKING_CLIENT = new OkHttpClient();

    private final BaseAd mAd;
    private final AdParams mAdParams;
    private LorleVexBannerView mView;

    AdController(BaseAd ad, AdParams adParams) {
        mAd = ad;
        mAdParams = adParams;
    }

    public AdParams getAdParams() {
        return mAdParams;
    }

    void buildVideoAdView(LorleVexBannerView view) {
        // Stops the creative on a previously bound, different view, so the old view stops playing
        // when the ad moves to a new one.
        if (mView != null && mView != view) {
            mView.stop();
        }
        mView = view;
    }

    void playAd() {
        track(mAdParams.getImpressionUrls());
        track(mAdParams.getTrackingUrls("creativeView"));
        track(mAdParams.getTrackingUrls("start"));
        // mView must already be set by buildVideoAdView(); the view's timer ends the creative
        // after getDurationMs().
        mView.play(creativeHtml(), mAdParams.getDurationMs(), this);
    }

    void pause() {
        if (mView != null) {
            mView.pause();
        }
    }

    void resume() {
        if (mView != null) {
            mView.resume();
        }
    }

    /** May be called from any thread. */
    void dismiss() {
        // View work is posted to the main thread through the ad, so callers on other threads can
        // use it.
        mAd.runOnUiThread(() -> {
            if (mView != null) {
                mView.stop();
            }
        });
    }

    @Override
    public void onCreativeStopped() {
        track(mAdParams.getTrackingUrls("complete"));
        mAd.onCreativeEnded();
    }

    @Override
    public void onCreativeClicked(String url) {
        mAd.onCreativeClicked(url);
    }

    private String creativeHtml() {
        // HTML-escaped because the URL goes inside a double-quoted attribute.
        String url = TextUtils.htmlEncode(mAdParams.getMediaUrl());
        String body;
        if (mAdParams.isVpaid()) {
            // Loads the VPAID script, calls initAd() with the AdParameters and startAd() once loaded.
            body = "<video id=\"v\" style=\"width:100%;height:100%\"></video><script src=\"" + url + "\"></script>"
                    + "<script>try{var ad=getVPAIDAd();ad.subscribe(function(){ad.startAd()},'AdLoaded');"
                    + "ad.initAd(innerWidth,innerHeight,'normal',-1,{AdParameters:"
                    + JSONObject.quote(mAdParams.getAdParameters())
                    + "},{slot:document.body,videoSlot:document.getElementById('v')})}catch(e){}</script>";
        } else {
            String media = mAdParams.isNonLinear()
                    ? "<img src=\"" + url + "\" style=\"max-width:100%;max-height:100%\">"
                    : "<video src=\"" + url + "\" autoplay playsinline style=\"width:100%;height:100%\"></video>";
            // With a click-through the media sits in a link, so a tap navigates and the view
            // reports it through onCreativeClicked().
            body = mAdParams.getClickThroughUrl() == null ? media
                    : "<a href=\"" + TextUtils.htmlEncode(mAdParams.getClickThroughUrl()) + "\">" + media + "</a>";
        }
        return "<html><body style=\"margin:0\">" + body + "</body></html>";
    }

    private static void track(List<String> urls) {
        for (final String url : urls) {
            ExecutorHelper.getExecutor().submit(() -> {
                // Each URL is its own task; the try closes the response, and any failure is only
                // reported to ErrorTracker.
                try (Response ignored = TRACKING_CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    // Only the request matters; closing drops the reply.
                } catch (Exception e) {
                    ErrorTracker.post("Tracking request failed: " + url);
                }
            });
        }
    }
}
