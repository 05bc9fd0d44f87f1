/*
 * Carries a reply about a file through chat as JSON, using the keys fileName, fileUrl, fileSize,
 * status and extra. The byte constructor reads them and encode writes them back. The parcel
 * creator passes a byte array through the same constructor. MyFileResponseMessageProvider displays
 * these fields as text and opens fileUrl on a tap.
 */
package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The answer to a file sent in a chat: which file (name, address, size) and what became of it.
 */
@MessageTag(value = "APP:FileResponseMsg", flag = MessageTag.ISCOUNTED)
public class FileResponseMessage extends MessageContent {
    private String fileName;
    private String fileUrl;
    /**
     * Kept as text rather than as a number; the provider shows it exactly as given, on its own
     * line.
     */
    private String fileSize;
    /**
     * Free text as well; the provider appends it under the size when it is not empty.
     */
    private String status;
    private String extra;

    public FileResponseMessage() {
    }

    public FileResponseMessage(byte[] data) {
        JSONObject json = parse(data);
        // A missing key becomes null through the null fallback, so every getter may return null.
        fileName = json.optString("fileName", null);
        fileUrl = json.optString("fileUrl", null);
        fileSize = json.optString("fileSize", null);
        status = json.optString("status", null);
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // These keys must stay identical to the ones the byte constructor reads. A renamed key
        // comes back as null after decoding.
        put(json, "fileName", fileName);
        put(json, "fileUrl", fileUrl);
        put(json, "fileSize", fileSize);
        put(json, "status", status);
        put(json, "extra", extra);
        return bytes(json);
    }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileUrl() { return fileUrl; }

    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

    public String getFileSize() { return fileSize; }

    public void setFileSize(String fileSize) { this.fileSize = fileSize; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Turns a parcel's byte array back into a message through the byte constructor.
     */
    public static final Parcelable.Creator<FileResponseMessage> CREATOR = new Parcelable.Creator<FileResponseMessage>() {
        @Override
        public FileResponseMessage createFromParcel(Parcel source) { return new FileResponseMessage(source.createByteArray()); }

        @Override
        public FileResponseMessage[] newArray(int size) { return new FileResponseMessage[size]; }
    };
}
