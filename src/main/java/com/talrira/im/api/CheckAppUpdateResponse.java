package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

/**
 * The answer of the update check: the newer version when there is one, else no data.
 */
public class CheckAppUpdateResponse extends BaseResponse<CheckAppUpdateResponse.CheckAppUpdateData> {

    public static class CheckAppUpdateData {
        private String version;
        private int versionCode;
        private String url;
        private String description;

        public String getVersion() {
            return version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
