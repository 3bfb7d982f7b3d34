package com.elvotec.androidclient.model;

/**
 * A live channel of the channel strip.
 */
public class ChannelModel {

    private String id;
    private ImagesBean images;

    public String getId() {
        return id;
    }

    public ImagesBean getImages() {
        return images;
    }
}
