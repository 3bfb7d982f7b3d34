// Stand-in for ExoPlayer 2 (renderer, API of 2.8.x): not the real library; only the members this app calls.
package com.google.android.exoplayer2;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    long getCurrentPosition();

    int getCurrentAdGroupIndex();

    int getCurrentPeriodIndex();

    interface EventListener {
        void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();
    }
}
