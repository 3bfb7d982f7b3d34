package com.lorlevex.vpaid.ad.response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the ad controller needs to play one creative, taken from an inline VAST ad.
 */
public class AdParams {

    private final boolean vpaid;
    private final boolean nonLinear;
    /** VPAID script, video file or (non-linear) image URL. */
    private final String mediaUrl;
    /** Passed to the VPAID creative's initAd(). */
    private final String adParameters;
    private final long durationMs;
    private final String clickThroughUrl;
    private final List<String> impressionUrls;
    /** Tracking URLs by event name (start, complete, creativeView...). */
    private final Map<String, List<String>> trackingUrls;

    public AdParams(boolean vpaid, boolean nonLinear, String mediaUrl, String adParameters, long durationMs,
                    String clickThroughUrl, List<String> impressionUrls, Map<String, List<String>> trackingUrls) {
        this.vpaid = vpaid;
        this.nonLinear = nonLinear;
        this.mediaUrl = mediaUrl;
        this.adParameters = adParameters;
        this.durationMs = durationMs;
        this.clickThroughUrl = clickThroughUrl;
        this.impressionUrls = impressionUrls;
        this.trackingUrls = trackingUrls;
    }

    public boolean isVpaid() {
        return vpaid;
    }

    public boolean isNonLinear() {
        return nonLinear;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getTrackingUrls(String event) {
        List<String> urls = trackingUrls.get(event);
        return urls != null ? urls : Collections.<String>emptyList();
    }
}
