/*
 * Sends SDK errors to the Android log at error level, all under one fixed tag.
 */
package com.lorlevex.vpaid.helpers.debugging;

import android.util.Log;

/**
 * Reports SDK errors to the log.
 */
public class ErrorTracker {

    private static final String TAG = "LorleVexError";

    public enum ErrorType {
        SERVER
    }

    public static void post(String message) {
        Log.e(TAG, message);
    }

    /**
     * The type's name prefixes the message, e.g. "SERVER: " followed by the text.
     */
    public static void post(ErrorType type, String message) {
        Log.e(TAG, type + ": " + message);
    }
}
