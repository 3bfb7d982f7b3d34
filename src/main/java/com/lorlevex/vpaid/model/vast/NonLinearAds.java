/*
 * Overlays plus tracking events shared by them; VastParserUtils only ever uses the first overlay.
 */
package com.lorlevex.vpaid.model.vast;

import java.util.List;

public class NonLinearAds {
    private List<NonLinear> nonLinearList;
    private TrackingEvents trackingEvents;

    public List<NonLinear> getNonLinearList() {
        return nonLinearList;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }
}
