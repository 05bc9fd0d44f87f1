/*
 * Wraps one shared Gson instance and converts between JSON text and objects or lists. Most methods
 * catch exceptions and return null instead of throwing; toJsonString returns an empty string.
 * fromJsonList lets parse errors propagate, and the Type overload of fromJsonString catches only
 * syntax errors.
 */
package com.talrira.im.utils;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Keep
public class JSONUtils {
    /**
     * Excluding FINAL means final instance fields are neither written nor read. serializeNulls
     * writes null fields as JSON null instead of omitting them.
     */
    private static final Gson mGson = new GsonBuilder()
            .excludeFieldsWithModifiers(
                    Modifier.FINAL,
                    Modifier.TRANSIENT,
                    Modifier.STATIC)
            .serializeNulls()
            .create();

    public Gson getGson() {
        return mGson;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<>();
        // Throws if the text is not a JSON array. Input "[]" returns an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            mList.add(mGson.fromJson(elem, cls));
        }
        return mList;
    }

    public static <T> T fromJsonString(String json, Class<T> t) {
        T result = null;
        try {
            result = mGson.fromJson(json, t);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJsonString(String json, Type t) {
        T result = null;
        try {
            result = mGson.fromJson(json, t);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T extends Serializable> List<T> jsonToList(String data, Class<T> cls) {
        List<T> list = null;
        try {
            // Builds a List type for cls at runtime, so elements are deserialized as cls rather
            // than as generic maps.
            list = mGson.fromJson(data, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T extends Serializable> String listToJson(List<T> data) {
        String jsonStr = null;
        try {
            jsonStr = mGson.toJson(data, new TypeToken<List<T>>() {
            }.getType());
        } catch (Exception e) {
        }
        return jsonStr;
    }

    public static String toJsonString(Object obj) {
        // On failure this returns "" rather than null.
        String json = "";
        try {
            json = mGson.toJson(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }
}
