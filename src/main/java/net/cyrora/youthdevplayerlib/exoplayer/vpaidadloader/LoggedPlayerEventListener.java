/*
 * Debug-logging Player.EventListener used as the base for VpaidAdsLoader's player listener.
 * Subclasses supply the player through getPlayer. The timeline and player-state callbacks read
 * that player's position, current ad group and period to add playback context to the log, while
 * the other callbacks log only their name. The subclass runs its ad start check after calling
 * super.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public abstract class LoggedPlayerEventListener implements Player.EventListener {
    private static final String TAG = LoggedPlayerEventListener.class.getSimpleName();

    /**
     * Read on every timeline and player-state callback, so it must return a non-null player for as
     * long as this listener is registered.
     */
    abstract Player getPlayer();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    LoggedPlayerEventListener() { }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        Log.d(TAG, String.format(
                "onTimelineChanged(reason=\"%s\"), player.currentPosition=%d",
                reason,
                getPlayer().getCurrentPosition()));
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged(...)");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "onLoadingChanged(...)");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The value logged as currentDuration is the current playback position.
        Log.d(TAG, String.format(
                "onPlayerStateChanged(playWhenReady = %b, playbackState = %d), " +
                        "currentDuration = %d, currentAdGroupIndex = %d, currentPeriodIndex = %d",
                playWhenReady,
                playbackState,
                getPlayer().getCurrentPosition(),
                getPlayer().getCurrentAdGroupIndex(),
                getPlayer().getCurrentPeriodIndex()));
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.d(TAG, "onRepeatModeChanged(...)");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.d(TAG, "onShuffleModeEnabledChanged(...)");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError(...)");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.d(TAG, "onPositionDiscontinuity(...)");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged(...)");
    }

    @Override
    public void onSeekProcessed() {
        Log.d(TAG, "onSeekProcessed(...)");
    }
}
