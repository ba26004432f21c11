package com.bellanix.agentliveapp.utils;

import android.util.Log;

import com.bellanix.agentliveapp.BuildConfig;

/** Debug log, written only in debug builds. */
public class L {
    private static final String TAG = "AgentLive";

    public static void Li(String msg) {
        // String.valueOf logs null as "null".
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }
}
