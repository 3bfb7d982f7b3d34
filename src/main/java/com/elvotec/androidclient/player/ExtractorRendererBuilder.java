package com.elvotec.androidclient.player;

import android.content.Context;
import android.net.Uri;

/** Builds the renderers for any other link; the stand-in server serves a playlist there. */
public class ExtractorRendererBuilder extends ManifestRendererBuilder {

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        super(userAgent, uri.toString());
    }
}
