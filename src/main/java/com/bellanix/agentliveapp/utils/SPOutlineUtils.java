package com.bellanix.agentliveapp.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps whole objects in the preferences file SP_OUTLINE: Java-serialised, then Base64 text.
 */
public class SPOutlineUtils {
    private static final String SP_NAME = "SP_OUTLINE";

    /** Stores nothing (and logs) when the object cannot be serialised. */
    public static void saveObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A member that cannot be serialised throws an IOException here. It is caught below,
            // and the key keeps its old value.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, with no line breaks inside the value.
            String text = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            // apply() updates memory at once and writes the file later, without reporting failure.
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, text).apply();
        } catch (IOException e) {
            L.Li("saveObject " + key + ": " + e);
        }
    }
}
