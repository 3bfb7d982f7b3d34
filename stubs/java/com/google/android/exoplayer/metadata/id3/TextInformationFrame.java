// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public String description;
}
