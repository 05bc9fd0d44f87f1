// Stand-in for RongCloud's VoiceMessage (RC:VcMsg): its fields travel as JSON.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private String uri;
    private String duration;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = parse(data);
        uri = json.optString("uri", null);
        duration = json.optString("duration", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "uri", uri);
        put(json, "duration", duration);
        return bytes(json);
    }

    public String getUri() { return uri; }

    public void setUri(String uri) { this.uri = uri; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) { return new VoiceMessage(source.createByteArray()); }

        @Override
        public VoiceMessage[] newArray(int size) { return new VoiceMessage[size]; }
    };
}
