/*
 * Holds the layout type names and maps a type to a layout and a column count: "portrait" gives
 * portrait and 3, and any other value gives landscape and 2.
 */
package com.elvotec.androidclient;

public class TypeDisplay {

    public static String portrait = "portrait";
    public static String channel = "channel";
    public static String landscape = "landscape";
    public static String grid = "grid";
    public static String grid_portrait = "grid_portrait";
    public static String small_landscape = "small-landscape";

    /**
     * type must not be null, because equals is called on it.
     */
    public static String getTypeDisplay(String type) {
        if (type.equals(portrait))
            return portrait;
        return landscape;
    }

    public static double getNumberIte(String type) {
        if (type.equals(portrait))
            return 3;
        return 2;
    }
}
