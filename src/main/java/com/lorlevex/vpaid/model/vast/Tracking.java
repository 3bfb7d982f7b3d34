package com.lorlevex.vpaid.model.vast;

import com.lorlevex.vpaid.xml.Attribute;
import com.lorlevex.vpaid.xml.Text;

/**
 * A tracking URL (text) pinged when the named event (start, complete, creativeView...) happens.
 */
public class Tracking {
    @Attribute
    private String event;
    @Text
    private String text;

    public String getEvent() {
        return event;
    }

    public String getText() {
        return text;
    }
}
