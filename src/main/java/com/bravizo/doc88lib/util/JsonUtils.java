/*
 * Null-tolerant readers over org.json. Each checks isNull first, which is true both for an absent
 * key and for a JSON null, so those entries never throw.
 */
package com.bravizo.doc88lib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one entry of a JSON object. A missing or null entry gives the type's empty value (0, "" or
 * null); an entry of the wrong type throws JSONException.
 */
public class JsonUtils {

    public static int getInt(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? 0 : json.getInt(key);
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? 0L : json.getLong(key);
    }

    public static double getDouble(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? 0.0 : json.getDouble(key);
    }

    public static String getString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? "" : json.getString(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        // Unlike the other readers, an absent array gives null rather than an empty array, so
        // callers must check before iterating.
        return json.isNull(key) ? null : json.getJSONArray(key);
    }
}
