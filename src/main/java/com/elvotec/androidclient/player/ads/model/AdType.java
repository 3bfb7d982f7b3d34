/*
 * Ad slot positions, each carrying a fixed integer returned by getValue.
 */
package com.elvotec.androidclient.player.ads.model;

public enum AdType {
    PREROLL(1),
    MIDROLL(2),
    POSTROLL(3);

    private int value;

    AdType(int value) { this.value = value; }

    public int getValue() { return this.value; }
}
