/*
 * Writes the player's callbacks to the Android log, tagged with the seconds since startSession();
 * errors go out at error level with their exception, the rest at debug level.
 */
package com.elvotec.androidclient.player;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.MediaFormat;

import java.util.Locale;

/** Logs the player's events with the time since the session started. */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener, DemoPlayer.InternalErrorListener {

    private static final String TAG = "EventLogger";
    /**
     * Indexed directly by the state passed to onStateChanged(), so that state must lie in 0 to 5.
     */
    private static final String[] STATE_NAMES = {"?", "I", "P", "B", "R", "E"};

    /**
     * Stays 0 until startSession() runs, so times logged before it count from boot instead of from
     * the session start.
     */
    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + STATE_NAMES[state] + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onVideoFormatEnabled(MediaFormat format, long mediaTimeMs) {
        Log.d(TAG, "videoFormat [" + getSessionTimeString() + ", " + format.width + "x" + format.height + ", " + format.bitrate + ", " + mediaTimeMs + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", rendererInitError]", e);
    }

    private String getSessionTimeString() {
        // Divides by 1000f for seconds and keeps two decimals, with Locale.US so the separator is
        // always a dot; 1500 ms since the start gives "1.50".
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
