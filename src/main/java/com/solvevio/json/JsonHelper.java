/*
 * A static facade that forwards JSON conversion to GsonHelper's shared Gson and its parsing
 * helpers. Conversions between org.json objects and typed classes go through text: fromJsonObject
 * serializes the JSONObject with toJson, then parses that string back with fromJson. fromJsonList
 * parses the body as an array and converts each element separately.
 */
package com.solvevio.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

    public static Gson getGson() {
        return GsonHelper.gson;
    }

    public static final String toJson(Object jsonObject) {
        return GsonHelper.toJson(jsonObject);
    }

    public static final <T> T fromJson(String jsonStr, Class<T> clazz) {
        return GsonHelper.fromJson(jsonStr, clazz);
    }

    public static final JSONObject parseJsonObject(String jsonStr) {
        return GsonHelper.parseJsonObject(jsonStr);
    }

    public static final JSONObject toJsonObject(Object data) {
        return GsonHelper.toJsonObject(data);
    }

    public static final JSONObject toJsonObjectFromString(String jsonStr) {
        return GsonHelper.parseJsonObject(jsonStr);
    }

    public static final JSONArray parseJsonArray(String jsonStr) {
        return GsonHelper.toJsonArray(jsonStr);
    }

    public static final <T> List<T> fromJsonList(String body, Class<T> clazz) {
        JSONArray array = GsonHelper.toJsonArray(body);
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); ++i) {
            // Each element is rendered back to text and parsed on its own, so every list entry
            // costs one fromJson call.
            String childJsonStr = array.optString(i);
            T t = fromJson(childJsonStr, clazz);
            list.add(t);
        }
        return list;
    }

    /**
     * This overload delegates to fromJsonObject, which calls the String overload because toJson
     * returns a String, so the two never loop.
     */
    public static final <T> T fromJson(JSONObject data, Class<T> clazz) {
        return fromJsonObject(data, clazz);
    }

    public static final <T> T fromJsonObject(JSONObject data, Class<T> clazz) {
        return fromJson(toJson(data), clazz);
    }
}
