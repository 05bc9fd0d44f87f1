// Stand-in for RongCloud IMLib's MessageContent: the base of every message body. A message type
// turns itself into JSON bytes (encode) and back (its byte[] constructor).
package io.rong.imlib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class MessageContent {
    public abstract byte[] encode();

    /** The JSON object that data holds; an empty object when it holds none. */
    protected static JSONObject parse(byte[] data) {
        try {
            return data == null ? new JSONObject() : new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    protected static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** JSONObject.put without the checked exception (keys here are never null). */
    protected static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
