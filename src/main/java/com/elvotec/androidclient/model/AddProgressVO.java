/*
 * Bundles a content id with a duration and a progress value, all filled by the single constructor.
 */
package com.elvotec.androidclient.model;

public class AddProgressVO {

    long duration;
    long progress;
    String content_id;

    public AddProgressVO(long duration, long progress, String content_id) {
        this.duration = duration;
        this.progress = progress;
        this.content_id = content_id;
    }
}
