/*
 * Every <MediaFile> child, in document order; null when there is none.
 */
package com.lorlevex.vpaid.model.vast;

import java.util.List;

public class MediaFiles {
    private List<MediaFile> mediaFileList;

    public List<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
