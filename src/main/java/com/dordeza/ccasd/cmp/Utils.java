package com.dordeza.ccasd.cmp;

import android.os.Build;

/**
 * Platform checks for the notification helpers.
 */
public class Utils {
    public static boolean hasLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
