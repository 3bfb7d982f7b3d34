/*
 * Every <Tracking> child; VastParserUtils groups their URLs by event name.
 */
package com.lorlevex.vpaid.model.vast;

import java.util.List;

public class TrackingEvents {
    private List<Tracking> trackingList;

    public List<Tracking> getTrackingList() {
        return trackingList;
    }
}
