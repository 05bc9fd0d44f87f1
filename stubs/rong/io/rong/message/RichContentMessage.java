// Stand-in for RongCloud's RichContentMessage (RC:ImgTextMsg): its fields travel as JSON.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage() {
    }

    public RichContentMessage(byte[] data) {
        JSONObject json = parse(data);
        title = json.optString("title", null);
        content = json.optString("content", null);
        imgUrl = json.optString("imgUrl", null);
        url = json.optString("url", null);
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        put(json, "title", title);
        put(json, "content", content);
        put(json, "imgUrl", imgUrl);
        put(json, "url", url);
        return bytes(json);
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getImgUrl() { return imgUrl; }

    public String getUrl() { return url; }
}
