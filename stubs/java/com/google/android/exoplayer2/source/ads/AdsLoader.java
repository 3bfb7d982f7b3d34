// Stand-in for ExoPlayer 2 (renderer, API of 2.8.x): not the real library; only the members this app calls.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;

public interface AdsLoader {
    void setSupportedContentTypes(int... contentTypes);

    void attachPlayer(ExoPlayer player, EventListener eventListener, ViewGroup adUiViewGroup);

    void detachPlayer();

    void release();

    void handlePrepareError(int adGroupIndex, int adIndexInAdGroup, IOException exception);

    interface EventListener {
        void onAdPlaybackState(AdPlaybackState adPlaybackState);

        void onAdClicked();

        void onAdTapped();
    }
}
