/*
 * Keeps one process-wide user agent string. It starts as the JVM http.agent property, and
 * initialize replaces it with the WebView default. If that lookup throws, the error is logged and
 * the previous value stays.
 */
package com.elvotec.androidclient.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

public class UserAgentProvider {
    private static final String TAG = UserAgentProvider.class.getSimpleName();

    private static String userAgent = System.getProperty("http.agent");

    public static void initialize(Context context) {
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while getting user agent from WebSettings", e);
        }
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
