package com.lorlevex.vpaid;

import android.content.Context;
import android.view.View;

import com.lorlevex.vpaid.helpers.Logging;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;
import com.lorlevex.vpaid.model.AdSpotDimensions;

/**
 * Ad shown in a bound LorleVexBannerView. show() plays a ready ad in the view (state 202); the
 * view is hidden again when the creative ends (onAdDidReachEnd) or on dismiss() (onAdDismissed).
 * A dismissed ad stays ready and can be shown again.
 */
public class LorleVexBanner extends BaseAd {

    private static final String LOG_TAG = LorleVexBanner.class.getSimpleName();

    private volatile LorleVexBannerView mBannerView;

    public LorleVexBanner(Context context, String appKey) {
        super(context, appKey);
    }

    public void bindView(LorleVexBannerView bannerView) {
        mBannerView = bannerView;
    }

    public void show() {
        runOnUiThread(() -> {
            if (getAdState() == 202) {
                Logging.out(LOG_TAG, "Banner already displays on screen");
                return;
            }
            if (!isReady() || mBannerView == null) {
                ErrorTracker.post("Banner is not ready or has no bound view");
                return;
            }
            setAdState(202);
            stopExpirationTimer();
            getAdController().buildVideoAdView(mBannerView);
            getAdController().playAd();
            mBannerView.setVisibility(View.VISIBLE);
            if (getAdListener() != null) {
                getAdListener().onAdStarted();
            }
        });
    }

    /** May be called from any thread; the view work and onAdDismissed() run on the main thread. */
    @Override
    public void dismiss() {
        if (getAdState() != 202) {
            Logging.out(LOG_TAG, "Can't dismiss ad, it's not displaying");
            return;
        }
        setAdState(200);
        final AdController adController = getAdController();
        runOnUiThread(() -> {
            hide(adController);
            if (getAdListener() != null) {
                getAdListener().onAdDismissed();
            }
        });
    }

    public boolean isShowing() {
        return getAdState() == 202;
    }

    public void pause() {
        if (getAdController() != null) {
            getAdController().pause();
        }
    }

    public void resume() {
        if (getAdController() != null && isReady()) {
            getAdController().resume();
        }
    }

    @Override
    void onCreativeEnded() {
        hide(getAdController());
        super.onCreativeEnded();
    }

    private void hide(AdController adController) {
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
        }
        if (adController != null) {
            adController.dismiss();
        }
    }

    @Override
    int getAdFormat() {
        return 1000;
    }

    /** Size of the bound view, 0x0 before it is laid out. */
    @Override
    protected AdSpotDimensions getAdSpotDimensions() {
        LorleVexBannerView view = mBannerView;
        return view != null ? new AdSpotDimensions(view.getWidth(), view.getHeight()) : new AdSpotDimensions(0, 0);
    }
}
