/*
 * Writes debug-level messages to the Android log under the caller's tag.
 */
package com.lorlevex.vpaid.helpers;

import android.util.Log;

public class Logging {

    public static void out(String tag, String message) {
        Log.d(tag, message);
    }
}
