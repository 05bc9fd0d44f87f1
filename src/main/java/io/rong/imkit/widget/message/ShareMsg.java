/*
 * Carries a shared link card as JSON with the keys title, content, imageUrl, url and extra. The
 * byte constructor reads them and encode writes them back, and the parcel creator reuses the byte
 * constructor. The fields mirror ArticleMsg, except that the text body sits under content instead
 * of digest.
 */
package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A link shared into a chat as a card: title, summary, picture and address.
 */
@MessageTag(value = "APP:ShareMsg", flag = MessageTag.ISCOUNTED)
public class ShareMsg extends MessageContent {
    private String title;
    private String content;
    private String imageUrl;
    private String url;
    private String extra;

    public ShareMsg() {
    }

    public ShareMsg(byte[] data) {
        JSONObject json = parse(data);
        // The body key here is content, not digest as in ArticleMsg, so JSON built for one type
        // leaves this field null in the other.
        title = json.optString("title", null);
        content = json.optString("content", null);
        imageUrl = json.optString("imageUrl", null);
        url = json.optString("url", null);
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // Writes each field under the same key the byte constructor reads, nulls included.
        put(json, "title", title);
        put(json, "content", content);
        put(json, "imageUrl", imageUrl);
        put(json, "url", url);
        put(json, "extra", extra);
        return bytes(json);
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Rebuilds from a parcel's byte array through the byte constructor.
     */
    public static final Parcelable.Creator<ShareMsg> CREATOR = new Parcelable.Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel source) { return new ShareMsg(source.createByteArray()); }

        @Override
        public ShareMsg[] newArray(int size) { return new ShareMsg[size]; }
    };
}
