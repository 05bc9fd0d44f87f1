// Stand-in for RongCloud's PublicServiceRichContentMessage (RC:PSImgTxtMsg): one article.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private final RichContentItem item;

    public PublicServiceRichContentMessage(byte[] data) {
        JSONObject json = parse(data);
        JSONObject article = json.optJSONObject("article");
        item = RichContentItem.from(article != null ? article : new JSONObject());
    }

    public RichContentItem getMessage() {
        return item;
    }

    @Override
    public byte[] encode() {
        return bytes(put(new JSONObject(), "article", item.toJson()));
    }
}
