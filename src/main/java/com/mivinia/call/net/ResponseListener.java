/*
 * Turns AsyncHttpResponseHandler callbacks into one success(T) result or a failed call. The type T
 * is read from the subclass declaration in the constructor. onSuccess decodes the body, treats an
 * errcode key as failure, and converts the rest into T. failed shows the message as a toast unless
 * a subclass overrides it.
 */
package com.mivinia.call.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.$Gson$Types;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivinia.call.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class ResponseListener<T> extends AsyncHttpResponseHandler {
    private Context context;
    public Type mType;
    private boolean mShowLoading = true;

    public ResponseListener(Context context) {
        this.context = context;
        // T is taken from the subclass, so the listener must be created as a subclass with a
        // concrete type argument, e.g. new ResponseListener<String>(ctx) { ... }; a raw subclass
        // throws here.
        mType = getSuperclassTypeParameter(getClass());
    }

    public ResponseListener(Context context, String showDialog) {
        this.context = context;
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // The first type argument is canonicalized; onSuccess compares it to String.class.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String exception = "网络连接异常,请稍后再试";
        // The server's body text, when present, becomes the message, and the original error is
        // kept as the cause.
        if (responseBody != null && responseBody.length > 0) {
            exception = new String(responseBody);
        }
        failed(statusCode, headers, new Exception(exception, error));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body throws here and reaches failed through the catch below.
            String result = new String(responseBody, "utf-8");
            Log.e("result", result);
            if (TextUtils.isEmpty(result)) {
                failed(statusCode, headers, new Exception("网络错误，请检查网络设置"));
                return;
            }
            JSONObject json = new JSONObject(result);
            // The key's presence alone marks failure, whatever its value.
            if (json.has("errcode")) {
                String errmsg = json.optString("errmsg");
                if (TextUtils.isEmpty(errmsg))
                    errmsg = "数据格式异常";
                failed(statusCode, headers, new Exception(errmsg));
            } else {
                if (mType == String.class)
                    success((T) result);
                else {
                    // Any non-String T must be a BaseResultBean subtype; a parse or cast error is
                    // caught and passed to failed.
                    BaseResultBean bean = (BaseResultBean) com.alibaba.fastjson.JSONObject.parseObject(result, mType);
                    success((T) bean);
                }
            }
        } catch (Exception e) {
            failed(statusCode, headers, e);
        }
    }

    protected abstract void success(T result);

    public void failed(int statusCode, Header[] headers, Exception e) {
        ToastUtils.show(context, e.getMessage());
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
