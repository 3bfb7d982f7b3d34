package com.lorlevex.vpaid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.lorlevex.vpaid.ad.request.AdFetcher;
import com.lorlevex.vpaid.ad.request.AdRequestUrlBuilder;
import com.lorlevex.vpaid.ad.response.AdParams;
import com.lorlevex.vpaid.helpers.ExecutorHelper;
import com.lorlevex.vpaid.helpers.Logging;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;
import com.lorlevex.vpaid.loader.AdLoader;
import com.lorlevex.vpaid.model.AdSpotDimensions;

import java.util.concurrent.Future;

/**
 * Loads one ad for an app key and holds it until shown. load() runs fetchAd() (by default a
 * request to the LorleVex ad server); a loaded ad gets an AdController, becomes ready and expires
 * if it is not shown within EXPIRATION_MS. Ad state 202 means displaying, 200 not displaying.
 * Listener callbacks run on the main thread.
 */
public abstract class BaseAd {

    private static final String LOG_TAG = BaseAd.class.getSimpleName();
    private static final long EXPIRATION_MS = 30 * 60 * 1000;

    private final Context mContext;
    private final String mAppKey;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExpirationRunnable = () -> {
        Logging.out(LOG_TAG, "Ad expired");
        mReady = false;
        if (getAdListener() != null) {
            getAdListener().onAdExpired();
        }
    };
    private volatile AdListener mAdListener;
    private volatile int mAdState;
    private volatile boolean mReady;
    private volatile AdController mAdController;
    protected Future<?> mFuture;

    BaseAd(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
        // Ad requests carry the user agent of the WebView the creative will run in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AdLoader.setDefaultUserAgent(WebSettings.getDefaultUserAgent(context));
        }
    }

    public abstract void dismiss();

    abstract int getAdFormat();

    abstract AdSpotDimensions getAdSpotDimensions();

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isReady() {
        return mReady;
    }

    /** Cancels a running fetch, drops the ad and stops all callbacks. */
    public void destroy() {
        mAdListener = null;
        if (mFuture != null) {
            mFuture.cancel(true);
        }
        stopExpirationTimer();
        if (mAdController != null) {
            mAdController.dismiss();
        }
        mAdController = null;
        mReady = false;
    }

    /** Starts loading a new ad; may be called from any thread. */
    protected void load() {
        Logging.out(LOG_TAG, "Load ad, format " + getAdFormat());
        mReady = false;
        stopExpirationTimer();
        fetchAd();
    }

    protected void fetchAd() {
        String url = new AdRequestUrlBuilder(mContext).buildRequestUrl(mAppKey);
        if (url == null) {
            createAdFetcherListener().onAdFetchFailed(new LorleVexInfo("Can't build the ad request url"));
            return;
        }
        mFuture = ExecutorHelper.getExecutor().submit(new AdFetcher(url, createAdFetcherListener(), getAdSpotDimensions()));
    }

    protected AdFetcher.Listener createAdFetcherListener() {
        return new AdFetcher.Listener() {
            @Override
            public void onAdFetchCompleted(final AdParams params, String vastTag) {
                runOnUiThread(() -> {
                    if (params == null) {
                        notifyLoadFail(new LorleVexInfo("No inline ad was resolved"));
                        return;
                    }
                    mAdController = new AdController(BaseAd.this, params);
                    setReady();
                    mHandler.postDelayed(mExpirationRunnable, EXPIRATION_MS);
                    if (getAdListener() != null) {
                        getAdListener().onAdLoadSuccess();
                    }
                });
            }

            @Override
            public void onAdFetchFailed(final LorleVexInfo info) {
                runOnUiThread(() -> notifyLoadFail(info));
            }
        };
    }

    private void notifyLoadFail(LorleVexInfo info) {
        Logging.out(LOG_TAG, "Ad load failed: " + info.getMessage());
        if (getAdListener() != null) {
            getAdListener().onAdLoadFail(info);
        }
    }

    protected AdController getAdController() {
        return mAdController;
    }

    Context getContext() {
        return mContext;
    }

    String getAppKey() {
        return mAppKey;
    }

    AdListener getAdListener() {
        return mAdListener;
    }

    int getAdState() {
        return mAdState;
    }

    void setAdState(int adState) {
        mAdState = adState;
    }

    void setReady() {
        mReady = true;
    }

    void stopExpirationTimer() {
        mHandler.removeCallbacks(mExpirationRunnable);
    }

    /** Runs at once on the main thread, else posts to it. */
    void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /** The controller's creative played to its end (main thread). */
    void onCreativeEnded() {
        setAdState(200);
        if (getAdListener() != null) {
            getAdListener().onAdDidReachEnd();
        }
    }

    /** The creative navigated to url: open it outside the app (main thread). */
    void onCreativeClicked(String url) {
        if (getAdListener() != null) {
            getAdListener().onAdClicked();
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ErrorTracker.post("No app opens the click-through url " + url);
            return;
        }
        if (getAdListener() != null) {
            getAdListener().onLeaveApp();
        }
    }
}
