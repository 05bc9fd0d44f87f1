// Stand-in for RongCloud's SightMessage (RC:SightMsg): its fields travel as JSON.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {
    private String name;
    private String localPath;
    private String mediaUrl;
    private String duration;

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = parse(data);
        name = json.optString("name", null);
        localPath = json.optString("localPath", null);
        mediaUrl = json.optString("mediaUrl", null);
        duration = json.optString("duration", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "name", name);
        put(json, "localPath", localPath);
        put(json, "mediaUrl", mediaUrl);
        put(json, "duration", duration);
        return bytes(json);
    }

    public String getName() { return name; }

    public String getLocalPath() { return localPath; }

    public String getMediaUrl() { return mediaUrl; }

    public String getDuration() { return duration; }
}
