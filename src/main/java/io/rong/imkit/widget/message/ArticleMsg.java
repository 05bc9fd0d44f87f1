/*
 * Carries an article card through chat as JSON. The byte constructor fills five text fields from
 * the keys title, digest, imageUrl, url and extra, and encode writes those same keys back. The
 * parcel creator reads a byte array and hands it to the byte constructor, so parceled data goes
 * through the same parsing as message bytes.
 */
package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A news article sent into a chat: title, digest, cover picture and address.
 */
@MessageTag(value = "APP:ArticleMsg", flag = MessageTag.ISCOUNTED)
public class ArticleMsg extends MessageContent {
    private String title;
    private String digest;
    private String imageUrl;
    private String url;
    private String extra;

    public ArticleMsg() {
    }

    public ArticleMsg(byte[] data) {
        JSONObject json = parse(data);
        // optString with a null fallback turns a missing key into null, not an empty string. The
        // getters can therefore return null, which the providers check for.
        title = json.optString("title", null);
        digest = json.optString("digest", null);
        imageUrl = json.optString("imageUrl", null);
        url = json.optString("url", null);
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // The put helper receives every field, null ones included. The keys here must match the
        // ones the byte constructor reads, or a field is lost on the round trip.
        put(json, "title", title);
        put(json, "digest", digest);
        put(json, "imageUrl", imageUrl);
        put(json, "url", url);
        put(json, "extra", extra);
        return bytes(json);
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDigest() { return digest; }

    public void setDigest(String digest) { this.digest = digest; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Builds the message from the parcel's byte array through the byte constructor.
     */
    public static final Parcelable.Creator<ArticleMsg> CREATOR = new Parcelable.Creator<ArticleMsg>() {
        @Override
        public ArticleMsg createFromParcel(Parcel source) { return new ArticleMsg(source.createByteArray()); }

        @Override
        public ArticleMsg[] newArray(int size) { return new ArticleMsg[size]; }
    };
}
