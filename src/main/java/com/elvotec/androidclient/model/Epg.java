package com.elvotec.androidclient.model;

/**
 * One programme of a channel's guide. start_at and end_at are Unix seconds; link_play is the
 * catch-up stream. isLive is set by the client for the programme airing now.
 */
public class Epg {

    private String id;
    private String title;
    private String short_description;
    private long start_at;
    private long end_at;
    private String link_play;
    private ImagesBean images;
    private boolean isLive;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_description() {
        return short_description;
    }

    public long getStart_at() {
        return start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public String getLink_play() {
        return link_play;
    }

    public ImagesBean getImages() {
        return images;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }
}
