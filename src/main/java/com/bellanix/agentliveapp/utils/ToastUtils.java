/*
 * Shows a short toast; a null context shows nothing, and a null message shows empty text.
 */
package com.bellanix.agentliveapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void ToastShort(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
