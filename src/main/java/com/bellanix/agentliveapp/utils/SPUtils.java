package com.bellanix.agentliveapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellanix.agentliveapp.AgentLiveApplication;

/**
 * One preferences file per name (e.g. SP_NAME_USER, SP_NAME_APP), opened with the application context.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        // The application context is used, so no activity is kept alive by a wrapper.
        sp = AgentLiveApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The context caches the file, so a new wrapper per call is cheap and follows the current application. */
    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    /** 0 when absent. */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * defValue is returned only when the key is absent. A stored value of another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /** "" when absent, never null. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, int value) {
        // apply() is seen at once by readers of the same file and reaches disk later. No result is
        // returned.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
