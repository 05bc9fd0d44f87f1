package com.talrira.contactmasssend;

import com.talrira.im.api.base.BaseResponsei3;

import java.util.List;

/**
 * The answer of a mass send ("i3/masssend/..."): the message as the server stored it.
 */
public class MassSendResponse extends BaseResponsei3<MassSendResponse.MassSend> {

    public static class MassSend {
        private String id;
        private String type;
        private List<String> uids;
        private String url;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public List<String> getUids() {
            return uids;
        }

        public String getUrl() {
            return url;
        }
    }
}
