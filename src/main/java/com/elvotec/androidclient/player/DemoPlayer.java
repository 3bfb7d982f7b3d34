package com.elvotec.androidclient.player;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer with the renderers a RendererBuilder makes for the content, and reports
 * the player's state, errors and video size to its listeners.
 */
public class DemoPlayer implements ExoPlayer.Listener {

    /** Makes the renderers for the content, then calls onRenderers or onRenderersError. */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    public interface InfoListener {
        void onVideoFormatEnabled(MediaFormat format, long mediaTimeMs);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    public static final int TYPE_VIDEO = 0;
    private static final int RENDERER_COUNT = 1;

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player = new ExoPlayer(RENDERER_COUNT);
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private boolean buildingRenderers;
    private boolean backgrounded;
    private Surface surface;
    /** True once the selected video format has been shown on the current surface. */
    private boolean videoReported;
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState = ExoPlayer.STATE_IDLE;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setCaptionListener(CaptionListener listener) {
        // The renderers decode no text track, so there are never cues to pass on.
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        // The renderers decode no ID3 metadata, so there is never a frame to pass on.
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        videoReported = false;
        maybeReportVideo();
    }

    public void blockingClearSurface() {
        surface = null;
    }

    public int getTrackCount(int type) {
        return player.getTrackCount(type);
    }

    public MediaFormat getTrackFormat(int type, int index) {
        return player.getTrackFormat(type, index);
    }

    public void setSelectedTrack(int type, int index) {
        player.setSelectedTrack(type, index);
        if (type == TYPE_VIDEO) {
            videoReported = false;
            maybeReportVideo();
        }
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    public void prepare() {
        buildingRenderers = true;
        maybeReportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the RendererBuilder on the main thread when the renderers are made. */
    void onRenderers(TrackRenderer... renderers) {
        buildingRenderers = false;
        player.prepare(renderers);
    }

    /** Called by the RendererBuilder on the main thread when the content could not be read. */
    void onRenderersError(Exception e) {
        buildingRenderers = false;
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(e);
        }
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        maybeReportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /** A callback of ExoPlayer r1.5's listener, called directly; the stand-in has nothing to commit. */
    public void onPlayWhenReadyCommitted() {
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        rendererBuilder.cancel();
        buildingRenderers = false;
        surface = null;
        player.release();
    }

    public int getPlaybackState() {
        return buildingRenderers ? ExoPlayer.STATE_PREPARING : player.getPlaybackState();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        maybeReportPlayerState();
        maybeReportVideo();
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
        }
    }

    /** Once ready with a surface, the selected video format is what the surface would show. */
    private void maybeReportVideo() {
        if (videoReported || surface == null || player.getPlaybackState() != ExoPlayer.STATE_READY
                || player.getTrackCount(TYPE_VIDEO) == 0) {
            return;
        }
        videoReported = true;
        MediaFormat format = player.getTrackFormat(TYPE_VIDEO, player.getSelectedTrack(TYPE_VIDEO));
        if (infoListener != null) {
            infoListener.onVideoFormatEnabled(format, player.getCurrentPosition());
        }
        if (format.width != MediaFormat.NO_VALUE && format.height != MediaFormat.NO_VALUE) {
            for (Listener listener : listeners) {
                listener.onVideoSizeChanged(format.width, format.height, 0, 1f);
            }
        }
    }
}
