// Stand-in for RongCloud IMLib's MessageContent: the base of every message body. A message type
// turns itself into JSON bytes (encode) and back (its byte[] constructor); parcels carry the
// same bytes.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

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
