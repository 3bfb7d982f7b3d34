// Stand-in for ExoPlayer r1.5 (a renderer that decodes nothing): not the real library; only the members this app calls.
package com.google.android.exoplayer.drm;

/** Key requests go through this; the stand-in decrypts nothing, so it never asks. */
public interface MediaDrmCallback {
}
