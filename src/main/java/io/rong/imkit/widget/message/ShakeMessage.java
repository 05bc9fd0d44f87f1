/*
 * Carries a nudge message as JSON with the keys content and extra. The byte constructor reads both
 * keys and encode writes them back. The parcel creator rebuilds the message from a byte array
 * through that same constructor.
 */
package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A nudge ("shake") sent to the other side of a chat, with an optional text.
 */
@MessageTag(value = "APP:ShakeMsg", flag = MessageTag.ISCOUNTED)
public class ShakeMessage extends MessageContent {
    private String content;
    private String extra;

    public ShakeMessage() {
    }

    public ShakeMessage(byte[] data) {
        JSONObject json = parse(data);
        // A missing key becomes null rather than an empty string.
        content = json.optString("content", null);
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // Writes the same two keys the byte constructor reads, null values included.
        put(json, "content", content);
        put(json, "extra", extra);
        return bytes(json);
    }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Parcels are rebuilt through the byte constructor.
     */
    public static final Parcelable.Creator<ShakeMessage> CREATOR = new Parcelable.Creator<ShakeMessage>() {
        @Override
        public ShakeMessage createFromParcel(Parcel source) { return new ShakeMessage(source.createByteArray()); }

        @Override
        public ShakeMessage[] newArray(int size) { return new ShakeMessage[size]; }
    };
}
