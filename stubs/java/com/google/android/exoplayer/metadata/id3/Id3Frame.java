// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer.metadata.id3;

/** An ID3 frame; the stand-in reads no media, so none is ever made. */
public abstract class Id3Frame {
    public String id;
}
