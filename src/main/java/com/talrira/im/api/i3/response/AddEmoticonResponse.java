package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;

/**
 * The answer of collecting an emoticon: the stored emoticon, or no result and a message.
 */
public class AddEmoticonResponse extends BaseResponsei3<AddEmoticonResponse.AddEmoticon> {

    public static class AddEmoticon {
        private String id;
        private String imageUri;
        private String thumbImageUri;

        public String getId() {
            return id;
        }

        public String getImageUri() {
            return imageUri;
        }

        public String getThumbImageUri() {
            return thumbImageUri;
        }
    }
}
