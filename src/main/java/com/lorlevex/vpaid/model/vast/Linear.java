/*
 * A linear creative as read from VAST: media files, VPAID init parameters, click-through and
 * tracking events. Each field stays null when its element is absent, and VastParserUtils uses this
 * creative only if mediaFiles holds a list.
 */
package com.lorlevex.vpaid.model.vast;

public class Linear {
    /** HH:MM:SS or HH:MM:SS.mmm */
    private String duration;
    private String adParameters;
    private MediaFiles mediaFiles;
    private VideoClicks videoClicks;
    private TrackingEvents trackingEvents;

    public String getDuration() {
        return duration;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }
}
