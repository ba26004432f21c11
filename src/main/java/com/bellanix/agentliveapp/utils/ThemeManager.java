package com.bellanix.agentliveapp.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Day / night / eye-care display mode of the exam pages. A resource "x" has its variants named
 * "x_night" and "x_eye" (same type, same package).
 */
public class ThemeManager {
    public enum ThemeMode {
        DAY, NIGHT, EYESHIELD
    }

    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    private static ThemeMode sThemeMode = ThemeMode.DAY;
    private static final List<OnThemeChangeListener> sListeners = new ArrayList<>();

    /** Sets the mode and tells every registered listener. */
    public static void setThemeMode(ThemeMode mode) {
        sThemeMode = mode;
        // Iterates over a copy, so a listener may register or unregister itself inside
        // onThemeChanged without a ConcurrentModificationException.
        for (OnThemeChangeListener listener : new ArrayList<>(sListeners)) {
            listener.onThemeChanged();
        }
    }

    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener runs once per
        // change.
        if (listener != null && !sListeners.contains(listener)) sListeners.add(listener);
    }

    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        sListeners.remove(listener);
    }

    /** The variant of resId for the current mode; resId itself in day mode or when no variant exists. */
    public static int getCurrentThemeRes(Context context, int resId) {
        if (sThemeMode == ThemeMode.DAY) return resId;
        String suffix = sThemeMode == ThemeMode.NIGHT ? "_night" : "_eye";
        Resources res = context.getResources();
        try {
            // For "bg" in night mode this looks up "bg_night". getIdentifier gives 0 when no
            // variant exists. The name lookups throw NotFoundException for an id with no entry.
            int id = res.getIdentifier(res.getResourceEntryName(resId) + suffix,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }
}
