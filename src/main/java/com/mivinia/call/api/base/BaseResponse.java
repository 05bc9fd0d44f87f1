/*
 * Holds the parsed info block and the untyped data of a server answer. isSucceed reads only
 * info.code, and subclasses override getData to turn the raw data into their own type.
 */
package com.mivinia.call.api.base;

/**
 * Envelope of the server's "i/..." answers: {"info": {"code": 0, "msg": "...", "did": "..."},
 * "data": ...}. Code 0 is success. Typed answers extend it and narrow getData().
 */
public class BaseResponse {
    private Info info;
    private Object data;

    public boolean isSucceed() {
        // A missing info block counts as failure, so an answer without info never passes as code
        // 0.
        return info != null && info.getCode() == 0;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Info is a plain bean with setters for JSON parsing; toString gives all three fields for log
     * lines.
     */
    public static class Info {
        private int code;
        private String msg;
        private String did;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        @Override
        public String toString() {
            return "Info{code=" + code + ", msg=" + msg + ", did=" + did + "}";
        }
    }
}
