package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;

/**
 * The answer of hosturlremote: the API server and the IM nav and file servers the user is to use.
 */
public class HosturlremoteResponse extends BaseResponsei3<HosturlremoteResponse.Remote> {

    public static class Remote {
        private int code;
        private Hosts result;

        public int getCode() {
            return code;
        }

        public Hosts getResult() {
            return result;
        }
    }

    public static class Hosts {
        private String apiServer;
        private String fileServer;
        private String naviServer;

        public String getApiServer() {
            return apiServer;
        }

        public String getFileServer() {
            return fileServer;
        }

        public String getNaviServer() {
            return naviServer;
        }
    }
}
