// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer;

/** The format of one track; the stand-in knows only what a manifest tells of a video track. */
public final class MediaFormat {

    public static final int NO_VALUE = -1;

    public final int bitrate;
    public final int width;
    public final int height;

    private MediaFormat(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    /** Each value is NO_VALUE when unknown. */
    public static MediaFormat createVideoFormat(int bitrate, int width, int height) {
        return new MediaFormat(bitrate, width, height);
    }
}
