package com.bellanix.agentliveapp.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonWrapper {
    /**
     * One shared instance for the app. A Gson instance is thread-safe, so parseJson may run on any
     * thread.
     */
    private static final GsonWrapper INSTANCE = new GsonWrapper();
    private final Gson gson = new Gson();

    public static GsonWrapper instanceOf() {
        return INSTANCE;
    }

    /** The parsed object, or null when json is null, empty or not valid for the type. */
    public <T> T parseJson(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            // Gson returns null for an empty string, which matches the contract stated above.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
