/*
 * Holds the <ClickThrough> text, which becomes the AdParams click-through URL.
 */
package com.lorlevex.vpaid.model.vast;

public class VideoClicks {
    private String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }
}
