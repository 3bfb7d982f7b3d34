// Stand-in for blankj AndroidUtilCode's Utils: not the real library; only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("Utils.init(Context) was not called");
        return context;
    }
}
