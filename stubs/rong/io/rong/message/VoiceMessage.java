// Stand-in for RongCloud's VoiceMessage (RC:VcMsg): its fields travel as JSON, the recording
// itself as base64 ("content"), which the receiving side keeps as a file in the IM kit's cache.
package io.rong.message;

import android.net.Uri;
import android.util.Base64;

import io.rong.imkit.RongContext;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private String uri;
    private String duration;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = parse(data);
        duration = json.optString("duration", null);
        if (json.has("content")) {
            try {
                File file = File.createTempFile("voice", ".amr", RongContext.getInstance().getCacheDir());
                Files.write(file.toPath(), Base64.decode(json.optString("content"), Base64.NO_WRAP));
                uri = Uri.fromFile(file).toString();
            } catch (IOException e) {
                uri = null;
            }
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "duration", duration);
        try {
            if (uri != null) put(json, "content", Base64.encodeToString(Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            // the file can't be read: the message goes without its recording
        }
        return bytes(json);
    }

    public String getUri() { return uri; }

    public void setUri(String uri) { this.uri = uri; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }
}
