// Stand-in for RongCloud's ImageMessage (RC:ImgMsg): a picture's thumbnail, local file and
// uploaded address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = parse(data);
        thumUri = uri(json.optString("thumUri", null));
        localUri = uri(json.optString("localUri", null));
        remoteUri = uri(json.optString("imageUri", null));
        full = json.optBoolean("isFull");
    }

    private static Uri uri(String s) {
        return s == null || s.isEmpty() ? null : Uri.parse(s);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // The thumbnail travels only as its address here; the IMLib ImageMessage puts the
        // thumbnail picture itself, Base64-encoded, into the JSON.
        put(json, "thumUri", thumUri == null ? null : thumUri.toString());
        put(json, "localUri", localUri == null ? null : localUri.toString());
        put(json, "imageUri", remoteUri == null ? null : remoteUri.toString());
        put(json, "isFull", full);
        return bytes(json);
    }

    public Uri getThumUri() { return thumUri; }

    public Uri getLocalUri() { return localUri; }

    public Uri getRemoteUri() { return remoteUri; }

    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }
}
