// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Moves through the playback states on the main looper's clock: prepare goes PREPARING, BUFFERING,
 * then READY after short delays; the position runs with the clock while READY and playing; ENDED
 * comes at the duration the renderers carry (never for live content, whose duration is unknown).
 */
public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    private static final long PREPARE_MS = 100;
    private static final long BUFFER_MS = 200;
    private static final long BUFFER_AHEAD_MS = 30000;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final int[] selectedTracks;
    private TrackRenderer[] renderers = {};
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** The position at clockMs, the elapsedRealtime it was last taken at. */
    private long positionMs;
    private long clockMs;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            long durationUs = 0;
            for (TrackRenderer renderer : renderers) {
                durationUs = renderer.durationUs == TrackRenderer.UNKNOWN_TIME_US || durationUs == TrackRenderer.UNKNOWN_TIME_US
                        ? TrackRenderer.UNKNOWN_TIME_US : Math.max(durationUs, renderer.durationUs);
            }
            durationMs = durationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : durationUs / 1000;
            rebuffer();
        }
    };
    private final Runnable buffered = new Runnable() {
        @Override
        public void run() {
            update(STATE_READY, playWhenReady);
        }
    };
    private final Runnable ended = new Runnable() {
        @Override
        public void run() {
            update(STATE_ENDED, playWhenReady);
        }
    };

    public ExoPlayer(int rendererCount) {
        selectedTracks = new int[rendererCount];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        update(STATE_PREPARING, playWhenReady);
        handler.postDelayed(prepared, PREPARE_MS);
    }

    public int getTrackCount(int rendererIndex) {
        return rendererIndex < renderers.length ? renderers[rendererIndex].formats.length : 0;
    }

    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return renderers[rendererIndex].formats[trackIndex];
    }

    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    /**
     * Only records the index, where ExoPlayer switches the renderer to that track; nothing here
     * reads it back but getSelectedTrack.
     */
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            update(state, playWhenReady);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Before preparing this only sets the start position; after it the player buffers again. */
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs));
        clockMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_ENDED) {
            rebuffer();
        }
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public int getBufferedPercentage() {
        if (durationMs == UNKNOWN_TIME) {
            return 0;
        }
        // The buffered amount is made up: the position plus BUFFER_AHEAD_MS, capped at the
        // duration, once READY or ENDED; ExoPlayer takes it from what its renderers have loaded.
        long bufferedMs = getCurrentPosition();
        if (state == STATE_READY || state == STATE_ENDED) {
            bufferedMs = Math.min(bufferedMs + BUFFER_AHEAD_MS, durationMs);
        }
        return durationMs == 0 ? 100 : (int) (bufferedMs * 100 / durationMs);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void rebuffer() {
        handler.removeCallbacks(buffered);
        handler.postDelayed(buffered, BUFFER_MS);
        update(STATE_BUFFERING, playWhenReady);
    }

    private void update(int state, boolean playWhenReady) {
        positionMs = getCurrentPosition();
        clockMs = SystemClock.elapsedRealtime();
        this.state = state;
        this.playWhenReady = playWhenReady;
        handler.removeCallbacks(ended);
        if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            handler.postDelayed(ended, durationMs - positionMs);
        }
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
