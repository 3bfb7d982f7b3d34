package com.elvotec.androidclient.player;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/** The DRM callback for Widevine-protected DASH content; the renderers decrypt nothing, so it is never asked. */
public class WidevineTestMediaDrmCallback implements MediaDrmCallback {

    public WidevineTestMediaDrmCallback(String contentId, String provider) {
    }
}
