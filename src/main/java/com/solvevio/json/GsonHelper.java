/*
 * Sets up one Gson with two additions. JSONObject and JSONArray values are written and read as
 * their own JSON text, and types implementing JsonCallbacks get hook calls around their normal
 * adapter. The static helpers wrap Gson and org.json parsing so that null or unparsable input
 * falls back to new empty containers instead of throwing.
 */
package com.solvevio.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared Gson and the conversions JsonHelper is built on. Text that is no JSON object/array
 * gives an empty JSONObject/JSONArray. Beans implementing JsonCallbacks get finishDeserialization
 * right after they are read and finishSerialization right before they are written, also when
 * nested in other objects.
 */
class GsonHelper {

    /**
     * registerTypeAdapter matches these exact types only, so a subclass of JSONObject or JSONArray
     * is not handled by OrgJsonAdapter.
     */
    static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new CallbacksFactory())
            .registerTypeAdapter(JSONObject.class, new OrgJsonAdapter(false))
            .registerTypeAdapter(JSONArray.class, new OrgJsonAdapter(true))
            .create();

    /**
     * org.json values (also as bean fields) are written as their own JSON text and read back from
     * it, instead of through their private fields.
     */
    private static final class OrgJsonAdapter extends TypeAdapter<Object> {
        /**
         * true makes read build a JSONArray and false a JSONObject; write behaves the same for
         * both.
         */
        private final boolean array;

        OrgJsonAdapter(boolean array) {
            this.array = array;
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            // A null value is written as JSON null.
            if (value == null) {
                out.nullValue();
            } else if (value instanceof JSONObject) {
                // Values org.json cannot write itself (the app's beans and lists put into a body)
                // are written by Gson, so they arrive as JSON rather than as their toString().
                JSONObject object = (JSONObject) value;
                out.beginObject();
                // Keys are written in the JSONObject's own iteration order.
                for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object item = object.opt(key);
                    out.name(key);
                    // Nested JSONObjects recurse into this method, so their other values also get
                    // the per-type handling below.
                    if (item instanceof JSONObject) {
                        write(out, item);
                    } else if (item instanceof JSONArray || item instanceof String
                            || item instanceof Number || item instanceof Boolean || item == JSONObject.NULL) {
                        // These values already have valid JSON text. Strings are quoted and
                        // escaped by JSONObject.quote, e.g. a"b becomes "a\"b", while numbers,
                        // booleans, NULL and arrays use String.valueOf.
                        out.jsonValue(item instanceof String ? JSONObject.quote((String) item) : String.valueOf(item));
                    } else {
                        // Goes through the static gson, which applies both extra adapters again to
                        // any org.json values nested inside.
                        out.jsonValue(gson.toJson(item));
                    }
                }
                out.endObject();
            } else {
                // A JSONArray, or any other non-JSONObject value, is written verbatim from its
                // toString.
                out.jsonValue(value.toString());
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            // Reads one complete JSON value from the stream, whatever its type.
            JsonElement element = JsonParser.parseReader(in);
            if (element.isJsonNull()) {
                return null;
            }
            // An object or array is turned back into text. A primitive uses its string content, so
            // a quoted "{\"a\":1}" is also parsed, while a number such as 5 fails below.
            String text = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            try {
                return array ? new JSONArray(text) : new JSONObject(text);
            } catch (JSONException e) {
                // Wrapped as an IOException, which Gson's fromJson reports as a
                // JsonSyntaxException.
                throw new IOException(e);
            }
        }
    }

    private static final class CallbacksFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null lets Gson fall through to other factories for types that don't
            // implement JsonCallbacks.
            if (!JsonCallbacks.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the wrapper does not wrap itself and the
            // ordinary adapter does the field work.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // The hook runs before any field is written, so changes it makes to fields
                    // show up in the output. A null value is written without a hook call.
                    if (value != null) {
                        ((JsonCallbacks) value).finishSerialization();
                    }
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // The hook runs only after every field has been filled. A JSON null yields
                    // null and no hook call.
                    T value = delegate.read(in);
                    if (value != null) {
                        ((JsonCallbacks) value).finishDeserialization();
                    }
                    return value;
                }
            };
        }
    }

    static String toJson(Object object) {
        return gson.toJson(object);
    }

    static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * A null string returns an empty object without reaching the constructor.
     */
    static JSONObject parseJsonObject(String json) {
        if (json == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Malformed text, or valid JSON that isn't an object such as "[1]", gives an empty
            // object.
            return new JSONObject();
        }
    }

    static JSONObject toJsonObject(Object object) {
        // Makes a round trip through Gson text, so the hooks and OrgJsonAdapter apply. A value
        // that serializes to a non-object, such as a string or a list, yields an empty JSONObject.
        return parseJsonObject(toJson(object));
    }

    static JSONArray toJsonArray(String json) {
        if (json == null) {
            return new JSONArray();
        }
        try {
            // Text that isn't a JSON array, such as "{}", gives an empty array.
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
