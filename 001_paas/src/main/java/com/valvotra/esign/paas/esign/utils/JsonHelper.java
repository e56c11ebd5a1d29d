/*
 * Routes serialization, parsing into a class, and parsing into a tree through one static Gson.
 */
package com.valvotra.esign.paas.esign.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON conversion through one shared Gson.
 */
public final class JsonHelper {
    /**
     * Default settings: null fields are left out of the output and no date format is set.
     */
    private static final Gson GSON = new Gson();

    private JsonHelper() {}

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static JsonElement toGsonElement(Object obj) {
        return GSON.toJsonTree(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Same behavior as fromJson; both names stay callable.
     */
    public static <T> T fromString(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Parses into a JsonElement tree without a target class, and malformed text throws Gson's
     * parse exception.
     */
    public static JsonElement fromString(String json) {
        return JsonParser.parseString(json);
    }
}
