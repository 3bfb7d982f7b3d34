// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer;

/** What one renderer would play: its tracks and the content's duration. It renders nothing. */
public class TrackRenderer {

    public static final long UNKNOWN_TIME_US = -1;

    final long durationUs;
    final MediaFormat[] formats;

    /** durationUs is UNKNOWN_TIME_US for live content. */
    public TrackRenderer(long durationUs, MediaFormat... formats) {
        this.durationUs = durationUs;
        this.formats = formats;
    }
}
