// Stand-in for RongCloud's RecallNotificationMessage (RC:RcNtf): what a recalled message becomes.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag("RC:RcNtf")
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
}
