// Stand-in for the IMA SDK 3.x (ad service): not the real library; only the members this app calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.*;

/**
 * Plays one linear ad on a short clock instead of a video: init gives LOADED; start gives
 * CONTENT_PAUSE_REQUESTED and STARTED, then at the end COMPLETED, CONTENT_RESUME_REQUESTED and
 * ALL_ADS_COMPLETED. Its state lives on the main looper, where listeners are called.
 */
public class AdsManager {
    private static final String TAG = "ImaStandInAdsManager";
    private static final long AD_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> finish(COMPLETED);
    private final String mediaUrl;
    /** When the playing ad ends (0 when none plays), and the time left of a paused one. */
    private long endsAt, pausedLeftMillis;
    private volatile boolean destroyed;

    AdsManager(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    /** The clock never fails, so a loaded manager reports no errors. */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void init() {
        post(() -> fire(LOADED));
    }

    public void start() {
        post(() -> {
            Log.i(TAG, "Playing ad " + mediaUrl);
            fire(CONTENT_PAUSE_REQUESTED, STARTED);
            play(AD_MILLIS);
        });
    }

    public void pause() {
        post(() -> {
            if (endsAt > 0) {
                handler.removeCallbacks(end);
                pausedLeftMillis = endsAt - SystemClock.uptimeMillis();
                endsAt = 0;
            }
        });
    }

    public void resume() {
        post(() -> {
            if (pausedLeftMillis > 0) {
                play(pausedLeftMillis);
                pausedLeftMillis = 0;
            }
        });
    }

    public void skip() {
        post(() -> {
            if (endsAt > 0 || pausedLeftMillis > 0) {
                finish(SKIPPED);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(end);
        listeners.clear();
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (!destroyed) {
                runnable.run();
            }
        });
    }

    private void play(long millis) {
        endsAt = SystemClock.uptimeMillis() + millis;
        handler.postDelayed(end, millis);
    }

    private void finish(AdEvent.AdEventType how) {
        handler.removeCallbacks(end);
        endsAt = 0;
        pausedLeftMillis = 0;
        fire(how, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED);
    }

    private void fire(AdEvent.AdEventType... types) {
        for (AdEvent.AdEventType type : types) {
            for (AdEvent.AdEventListener listener : listeners) {
                if (!destroyed) {
                    listener.onAdEvent(new AdEvent(type));
                }
            }
        }
    }
}
