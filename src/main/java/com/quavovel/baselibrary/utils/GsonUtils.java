/*
 * Parses JSON into a class through one shared, reused Gson instance, which is thread-safe.
 */
package com.quavovel.baselibrary.utils;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
