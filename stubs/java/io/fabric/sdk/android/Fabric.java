// Stand-in for Fabric: not the real library (no crash reporting); only the members this app calls.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
