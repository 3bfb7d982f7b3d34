// Stand-in for blankj AndroidUtilCode's StringUtils: not the real library; only the members this app calls.
package com.blankj.utilcode.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
