// Stand-in for Crashlytics: not the real library (reports nothing); only the members this app calls.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
