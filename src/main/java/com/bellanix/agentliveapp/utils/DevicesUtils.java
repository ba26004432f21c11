/*
 * Reports the display's width and height in pixels, read from the context's resources.
 */
package com.bellanix.agentliveapp.utils;

import android.content.Context;

public class DevicesUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
