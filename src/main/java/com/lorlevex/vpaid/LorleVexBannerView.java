package com.lorlevex.vpaid;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The place an ad is shown in. It hosts a WebView that plays the creative page and times it:
 * the listener hears the creative stop once its duration has played (pauses excluded), and hears
 * each navigation the creative starts as a click. Use on the main thread.
 */
public class LorleVexBannerView extends FrameLayout {

    interface Listener {
        void onCreativeStopped();

        void onCreativeClicked(String url);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            Listener listener = mListener;
            stop();
            if (listener != null) {
                listener.onCreativeStopped();
            }
        }
    };
    private WebView mWebView;
    private Listener mListener;
    private long mRemainingMs;
    /** Uptime when the clock last started; -1 while it is not running. */
    private long mStartedAt = -1;

    public LorleVexBannerView(Context context) {
        super(context);
    }

    public LorleVexBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LorleVexBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void play(String html, long durationMs, Listener listener) {
        stop();
        mListener = listener;
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null) {
                    mListener.onCreativeClicked(url);
                }
                return true;
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        mRemainingMs = durationMs;
        resume();
    }

    void pause() {
        if (mStartedAt < 0) {
            return;
        }
        mHandler.removeCallbacks(mStopRunnable);
        mRemainingMs -= SystemClock.uptimeMillis() - mStartedAt;
        mStartedAt = -1;
        mWebView.onPause();
    }

    void resume() {
        if (mWebView == null || mStartedAt >= 0) {
            return;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mWebView.onResume();
        mHandler.postDelayed(mStopRunnable, Math.max(mRemainingMs, 0));
    }

    /** Ends the creative without telling the listener. */
    void stop() {
        mHandler.removeCallbacks(mStopRunnable);
        mStartedAt = -1;
        mListener = null;
        if (mWebView != null) {
            removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
