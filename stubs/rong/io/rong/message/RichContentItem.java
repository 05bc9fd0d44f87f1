// Stand-in for RongCloud's RichContentItem: one article of a public-service message.
package io.rong.message;

import org.json.JSONObject;

public class RichContentItem {
    private final String title;
    private final String digest;
    private final String imageUrl;
    private final String url;

    public RichContentItem(String title, String digest, String imageUrl, String url) {
        this.title = title;
        this.digest = digest;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    static RichContentItem from(JSONObject json) {
        return new RichContentItem(json.optString("title", ""), json.optString("digest", ""),
                json.optString("picurl", ""), json.optString("url", ""));
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title).put("digest", digest).put("picurl", imageUrl).put("url", url);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public String getTitle() { return title; }

    public String getDigest() { return digest; }

    public String getImageUrl() { return imageUrl; }

    public String getUrl() { return url; }
}
