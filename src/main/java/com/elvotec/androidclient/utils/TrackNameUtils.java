package com.elvotec.androidclient.utils;

import com.google.android.exoplayer.MediaFormat;

import java.util.Locale;

/** Readable names for the player's tracks. */
public class TrackNameUtils {

    /** E.g. "1280x720, 2.50 Mbit"; a value the format lacks is left out, and "unknown" if both are. */
    public static String buildTrackName(MediaFormat format) {
        String resolution = format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE
                ? "" : format.width + "x" + format.height;
        String bitrate = format.bitrate == MediaFormat.NO_VALUE
                ? "" : String.format(Locale.US, "%.2f Mbit", format.bitrate / 1000000f);
        String name = resolution.isEmpty() || bitrate.isEmpty() ? resolution + bitrate : resolution + ", " + bitrate;
        return name.isEmpty() ? "unknown" : name;
    }
}
