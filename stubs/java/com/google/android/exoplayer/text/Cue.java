// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer.text;

/** A caption cue; the stand-in reads no media, so none is ever made. */
public class Cue {
}
