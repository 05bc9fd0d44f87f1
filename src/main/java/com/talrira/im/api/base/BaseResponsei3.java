package com.talrira.im.api.base;

/**
 * Envelope of the "i3/..." API answers: {"code": 0, "msg": "...", "result": ...}. A null result
 * is a failure; T is the type of result.
 */
public class BaseResponsei3<T> {
    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
