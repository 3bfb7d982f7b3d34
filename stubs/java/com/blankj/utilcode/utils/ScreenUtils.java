// Stand-in for (a patched copy of) blankj AndroidUtilCode's ScreenUtils: not the real library; only the
// members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of a 16:9 box as wide as the screen. */
    public static int getHeightScreen169(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
