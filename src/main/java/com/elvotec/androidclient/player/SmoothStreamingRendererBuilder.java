package com.elvotec.androidclient.player;

import android.content.Context;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/** Builds the renderers for a SmoothStreaming link; the stand-in server serves a playlist there. */
public class SmoothStreamingRendererBuilder extends ManifestRendererBuilder {

    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        super(userAgent, url);
    }
}
