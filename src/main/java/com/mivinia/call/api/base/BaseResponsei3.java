package com.mivinia.call.api.base;

/**
 * Envelope of the "i3" API answers: {"result": ..., "msg": "..."}. A null result is a failure.
 */
public class BaseResponsei3 {
    private Object result;
    private String msg;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
