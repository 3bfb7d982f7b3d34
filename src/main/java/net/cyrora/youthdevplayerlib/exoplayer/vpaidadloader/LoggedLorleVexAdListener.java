/*
 * Debug-logging base for ad callbacks from the banner library, extended by VpaidAdsLoader's inner
 * listener. Each override writes one line under this class's tag and changes no state. Where a
 * subclass calls super relative to its own logic therefore only affects the order of log lines.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

import android.support.annotation.NonNull;
import android.util.Log;

import com.lorlevex.vpaid.AdListener;
import com.lorlevex.vpaid.LorleVexInfo;

/**
 * Logs every LorleVex ad callback. Subclasses call super first to keep the log, then add their
 * behaviour.
 */
public class LoggedLorleVexAdListener extends AdListener {
    private static final String TAG = LoggedLorleVexAdListener.class.getSimpleName();

    @Override
    public void onAdLoadSuccess() {
        Log.d(TAG, "onAdLoadSuccess(...)");
    }

    /**
     * The only callback that logs details: the failure message and the no-ads-found flag.
     */
    @Override
    public void onAdLoadFail(@NonNull LorleVexInfo info) {
        Log.d(TAG, String.format(
                "onAdLoadFail(message = \"%s\", noAdsFound = %b)",
                info.getMessage(),
                info.isNoAdsFound()));
    }

    @Override
    public void onAdStarted() {
        Log.d(TAG, "onAdStarted(...)");
    }

    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed(...)");
    }

    @Override
    public void onAdClicked() {
        Log.d(TAG, "onAdClicked(...)");
    }

    @Override
    public void onAdDidReachEnd() {
        Log.d(TAG, "onAdDidReachEnd(...)");
    }

    @Override
    public void onAdExpired() {
        Log.d(TAG, "onAdExpired(...)");
    }

    @Override
    public void onLeaveApp() {
        Log.d(TAG, "onLeaveApp(...)");
    }
}
