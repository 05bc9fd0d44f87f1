// Stand-in for RongCloud's PublicServiceMultiRichContentMessage (RC:PSMultiImgTxtMsg): several articles.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final ArrayList<RichContentItem> items = new ArrayList<>();

    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONArray array = parse(data).optJSONArray("articles");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject article = array.optJSONObject(i);
            if (article != null) items.add(RichContentItem.from(article));
        }
    }

    public ArrayList<RichContentItem> getMessages() {
        return items;
    }

    @Override
    public byte[] encode() {
        JSONArray array = new JSONArray();
        for (RichContentItem item : items) array.put(item.toJson());
        return bytes(put(new JSONObject(), "articles", array));
    }
}
