package com.elvotec.androidclient.player;

import android.content.Context;

/** Builds the renderers for an HLS link. */
public class HlsRendererBuilder extends ManifestRendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(userAgent, url);
    }
}
