package vn.telnonor.android.video;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

/**
 * User agents for the ad server requests, naming the client and its version.
 */
class Utils {
    /** "name/version (Linux; Android release; model) package". */
    static String getUserAgent(Context context, String name, String version) {
        return name + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") "
                + context.getPackageName();
    }

    /** The device's web view user agent followed by "name/version". */
    static String getNewUserAgent(Context context, String name, String version) {
        return WebSettings.getDefaultUserAgent(context) + " " + name + "/" + version;
    }
}
