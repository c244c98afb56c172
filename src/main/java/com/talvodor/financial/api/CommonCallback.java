/*
 * Adapts the OkHttp callback flow to a ResponseListener. parseNetworkResponse reads the body as
 * text and deserializes it into responseClass, and its result is what onResponse is given. onError
 * turns a failed request into a numbered error. A null parse result, whether from bad JSON or a
 * thrown error, reaches the listener as error code -1. The API classes subclass it for each
 * request, overriding onResponse to check the bean's status code while reusing the parsing and the
 * error mapping.
 */
package com.talvodor.financial.api;

import okhttp3.Request;
import okhttp3.Response;

import lib.common.core.ApiConfig;
import lib.common.core.ErrorMessages;
import com.talvodor.financial.common.base.LogUtils;
import lib.common.core.util.JsonUtils;
import lib.support.listener.ResponseListener;

import com.zhy.http.okhttp.callback.Callback;

public class CommonCallback<T> extends Callback<T> {
    public ResponseListener<T> listener;
    /**
     * Target type for JsonUtils.fromJson in parseNetworkResponse; each subclass passes the bean
     * class that matches its type argument.
     */
    public Class<T> responseClass;
    public String TAG = "CommonCallback";

    public CommonCallback(ResponseListener<T> listener, Class<T> aClass) {
        this.listener = listener;
        this.responseClass = aClass;
    }

    @Override
    public void onError(Request request, Exception e) {
        LogUtils.log(TAG, "onError " + request.toString() + " " + e.getMessage());
        // String.valueOf turns a null message into the text "null", so the contains checks below
        // never throw, and such errors fall through to code -1.
        String message = String.valueOf(e.getMessage());
        if (message.contains("Unable to resolve")) {  //无网络
            listener.onErrorResponse(2, ErrorMessages.getMessage(2));
        } else if (message.contains("timeout")) {  //连接超时
            listener.onErrorResponse(3, ErrorMessages.getMessage(3));
        } else {
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

    @Override
    public void onResponse(T response) {
        // A null here comes from parseNetworkResponse failing, so it is reported as the generic -1
        // error instead of reaching the listener's success path.
        if (response != null) {
            listener.onResponse(response);
        } else {
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

    @Override
    public T parseNetworkResponse(Response response) {
        try {
            // The body is read once as text; a failure here or in parsing is caught below and
            // turns into a null result.
            String s = response.body().string();
            if (ApiConfig.isDebug()) {
                LogUtils.log("parseNetworkResponse " + responseClass,s);
            }
            return JsonUtils.fromJson(s, responseClass);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
