package com.elvotec.androidclient.player;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/** The DRM callback for protected SmoothStreaming content; the renderers decrypt nothing, so it is never asked. */
public class SmoothStreamingTestMediaDrmCallback implements MediaDrmCallback {
}
