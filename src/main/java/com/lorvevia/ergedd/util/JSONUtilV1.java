package com.lorvevia.ergedd.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON for the AI chat messages: text is kept as written (no HTML escaping of <, >, = or '), and
 * text that does not parse gives null instead of an exception.
 */
public class JSONUtilV1 {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T toObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
