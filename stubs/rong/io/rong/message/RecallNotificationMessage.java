// Stand-in for RongCloud's RecallNotificationMessage (RC:RcNtf): what a recalled message becomes.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
    private String operatorId;
    private long recallTime;

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = parse(data);
        operatorId = json.optString("operatorId", null);
        recallTime = json.optLong("recallTime");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "operatorId", operatorId);
        put(json, "recallTime", recallTime);
        return bytes(json);
    }

    public String getOperatorId() { return operatorId; }

    public static final Parcelable.Creator<RecallNotificationMessage> CREATOR = new Parcelable.Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel source) { return new RecallNotificationMessage(source.createByteArray()); }

        @Override
        public RecallNotificationMessage[] newArray(int size) { return new RecallNotificationMessage[size]; }
    };
}
