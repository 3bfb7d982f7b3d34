package com.lorlevex.vpaid.model;

/**
 * Size in pixels of the place the ad is shown in; 0 when unknown.
 */
public class AdSpotDimensions {

    private final int width;
    private final int height;

    public AdSpotDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
