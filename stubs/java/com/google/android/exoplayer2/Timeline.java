// Stand-in for ExoPlayer 2 (renderer, API of 2.8.x): not the real library; only the members this app calls.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
