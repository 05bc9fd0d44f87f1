// Stand-in for RongCloud's FileMessage (RC:FileMsg): its fields travel as JSON.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    /**
     * The size is kept as a String here; in IMLib's FileMessage it is a long, which getSize
     * returns.
     */
    private String size;
    private String type;
    private String fileUrl;
    private String localPath;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = parse(data);
        name = json.optString("name", null);
        size = json.optString("size", null);
        type = json.optString("type", null);
        fileUrl = json.optString("fileUrl", null);
        localPath = json.optString("localPath", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "name", name);
        put(json, "size", size);
        put(json, "type", type);
        put(json, "fileUrl", fileUrl);
        put(json, "localPath", localPath);
        return bytes(json);
    }

    /** A file message for a local file (file:// Uri): its name, size and path; null when there is no such file. */
    public static FileMessage obtain(android.net.Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) {
            return null;
        }
        java.io.File file = new java.io.File(localUrl.getPath());
        if (!file.isFile()) {
            return null;
        }
        FileMessage message = new FileMessage();
        message.name = file.getName();
        message.size = String.valueOf(file.length());
        message.localPath = localUrl.toString();
        return message;
    }

    public String getName() { return name; }

    public String getSize() { return size; }

    public void setType(String type) { this.type = type; }

    public String getFileUrl() { return fileUrl; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

    public String getLocalPath() { return localPath; }
}
