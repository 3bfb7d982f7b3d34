/*
 * Logs a VastError through ErrorTracker with both code and name, e.g. "VAST error 100
 * (XML_PARSING)".
 */
package com.lorlevex.vpaid.helpers;

import com.lorlevex.vpaid.enums.VastError;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;

public class ErrorLog {

    public static void postError(VastError error) {
        ErrorTracker.post("VAST error " + error.getCode() + " (" + error + ")");
    }
}
