package com.talrira.im.api.base;

/**
 * Envelope of the "i/..." API answers: {"info": {"code": 0, "msg": "...", "did": "..."}, "data":
 * ...}. Code 0 is success; T is the type of data.
 */
public class BaseResponse<T> {
    private Info info;
    private T data;

    public boolean isSucceed() {
        return info != null && info.code == 0;
    }

    public Info getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public static class Info {
        private int code;
        private String msg;
        private String did;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getDid() {
            return did;
        }

        @Override
        public String toString() {
            return "Info{code=" + code + ", msg=" + msg + ", did=" + did + "}";
        }
    }
}
