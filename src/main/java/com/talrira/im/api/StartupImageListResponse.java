package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.util.ArrayList;

/**
 * The answer of the startup image list: each image's address and the time token that tells a
 * changed image from the one already downloaded.
 */
public class StartupImageListResponse extends BaseResponse<ArrayList<StartupImageListResponse.ImageData>> {

    public static class ImageData {
        private String url;
        private long timeToken;

        public String getUrl() {
            return url;
        }

        public long getTimeToken() {
            return timeToken;
        }
    }
}
