/*
 * Shows a full-screen video ad on top of BaseAd. show() starts InterstitialActivity with the app
 * key. bindView stores the LorleVexBannerView that showInternal later fills by building and
 * playing the ad through the ad controller, which sets the ad state to 202. dismiss() undoes this,
 * and the pause/resume hooks act on the same controller. The listener gets onAdStarted when the
 * state moves to 202 and onAdDismissed when it goes back to 200.
 */
package com.lorlevex.vpaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lorlevex.vpaid.helpers.Logging;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;
import com.lorlevex.vpaid.model.AdSpotDimensions;

public class LorleVexInterstitial extends BaseAd {

    static final String APPKEY_PARAM = "appkey";
    static final String DISMISS_ACTION = "com.lorlevex.DISMISS";
    private static final String LOG_TAG = LorleVexInterstitial.class.getSimpleName();
    /**
     * Set only by bindView and read by showInternal and dismiss, so bindView must run before the
     * ad is shown.
     */
    private volatile LorleVexBannerView mBannerView;

    LorleVexInterstitial(Context context, String appKey) {
        super(context, appKey);
    }

    public static LorleVexInterstitial getInstance(String appKey, Activity activity) {
        // Below Android 4.0 (API 14) no instance is made and callers get null; otherwise the
        // holder supplies the instance for this key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logging.out(LOG_TAG, "Not supported Android version. Expected Android 4.0+");
            return null;
        }

        return LorleVexAdHolder.getInterstitial(appKey, activity);
    }

    @Override
    public void dismiss() {
        // The dismiss broadcast is sent on every call, even when nothing is showing; only the view
        // and controller teardown below depend on state 202.
        Intent intent = new Intent(DISMISS_ACTION);
        getContext().sendBroadcast(intent);

        if (getAdState() == 202) {
            if (mBannerView != null) {
                mBannerView.setVisibility(View.GONE);
                mBannerView.removeAllViews();
            }

            if (getAdController() != null) {
                getAdController().dismiss();
            }
            onLorleVexInterstitialHide();
        } else {
            Logging.out(LOG_TAG, "Can't dismiss ad, it's not displaying");
        }
    }

    @Override int getAdFormat() {
        return 1001;
    }

    @Override AdSpotDimensions getAdSpotDimensions() {
        // The size is the whole default display in pixels, not the size of any view; for example,
        // a 1080x1920 screen yields AdSpotDimensions(1080, 1920).
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return new AdSpotDimensions(metrics.widthPixels, metrics.heightPixels);
    }

    public void show() {
        // The activity is started on the UI thread, and FLAG_ACTIVITY_NEW_TASK is needed because
        // the stored context need not be an Activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), InterstitialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(APPKEY_PARAM, getAppKey());
                getContext().startActivity(intent);
            }
        });

    }

    void bindView(LorleVexBannerView bannerView) {
            if (bannerView != null) {

                Logging.out(LOG_TAG, "Bind view (visibility: " + bannerView.getVisibility() + ")");
                mBannerView = bannerView;

            } else {
                ErrorTracker.post("Bind view is null");
            }
    }

    void resume() {
        Logging.out(LOG_TAG, "resume");
        // Resume runs only for a ready ad, while pause below acts whenever a controller exists.
        if (getAdController() != null && isReady()) {
            getAdController().resume();
        }
    }

    void pause() {
        Logging.out(LOG_TAG, "pause");
        if (getAdController() != null) {
            getAdController().pause();
        }
    }

    void showInternal() {
        Logging.out(LOG_TAG, "Interstitial did start showing ad");
        // A second call while the state is 202 returns early, so the same ad is not built or
        // played twice.
        if (getAdState() == 202) {
            Logging.out(LOG_TAG, "Interstitial already displays on screen");
            return;
        }
        if (isReady()) {
            setAdState(202);
            stopExpirationTimer();
            // mBannerView has no null check here or below, so a call before bindView throws.
            getAdController().buildVideoAdView(mBannerView);
            getAdController().playAd();

            if (mBannerView.getVisibility() != View.VISIBLE) {
                mBannerView.setVisibility(View.VISIBLE);
            }
            onLorleVexInterstitialShow();
        } else {
            ErrorTracker.post("Interstitial is not ready");
        }
    }

    private void onLorleVexInterstitialShow() {
        Logging.out(LOG_TAG, "Ad appeared on screen");
        if (getAdListener() != null) {
            getAdListener().onAdStarted();
        }
    }

    private void onLorleVexInterstitialHide() {
        Logging.out(LOG_TAG, "Ad disappeared from screen");
        // Readiness and state 200 are restored before onAdDismissed, so a listener that calls show
        // again finds the state no longer 202.
        setReady();
        setAdState(200);
        if (getAdListener() != null) {
            getAdListener().onAdDismissed();
        }
    }
}
