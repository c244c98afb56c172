/*
 * Requests a token for a user id by posting a form with the uid and a millisecond timestamp "r" to
 * ApiConfig.QINIU_TOKEN_URL. asyncPost runs the request through OkHttpUtils with a callback and
 * reports to a ResponseListener. Code 200 is a success, and any other code passes the server's
 * message as error -1. syncPost sends the same form on the calling thread and returns a TokenBean.
 * Both catch any Throwable.
 */
package com.talvodor.financial.api;

import android.text.TextUtils;

import com.talvodor.financial.bean.TokenBean;
import com.talvodor.financial.bean.UserDataBean;

import lib.common.core.ApiConfig;
import lib.common.core.ErrorMessages;
import lib.common.core.log.DebugLogger;
import lib.common.core.util.JsonUtils;
import lib.common.core.util.ParamsBuilder;
import lib.support.listener.ResponseListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class QiNiuTokenApi {
    public static final String TAG = "QiNiuTokenApi";


    /**
     * The listener must be non-null. A Throwable raised while building or starting the request
     * reaches it as error -1, but failures after the request starts go through the callback
     * instead.
     */
    public static void asyncPost(String uid, final ResponseListener<UserDataBean> listener) {
        try {
            // An empty or null uid is reported to the listener as -1.
            if (TextUtils.isEmpty(uid)) {
                DebugLogger.log("1", "uid is null");
                listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
                return;
            }
            long r = System.currentTimeMillis();
            ParamsBuilder params = new ParamsBuilder();
            params.put("uid", uid);
            params.putLong("r", r);
            // Every put comes before complete(), and getParams() is read only after it.
            params.complete();
            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.QINIU_TOKEN_URL);
            request.params(params.getParams());
            request.build().execute(new CommonCallback<UserDataBean>(listener, UserDataBean.class) {
                @Override
                public void onResponse(UserDataBean response) {
                    // A null parsed result goes to CommonCallback's own onResponse. Only a
                    // non-null result reaches the listener, either as success or as its message.
                    if (response == null) {
                        super.onResponse(null);
                    } else if (response.getCode() == 200) {
                        listener.onResponse(response);
                    } else {
                        listener.onErrorResponse(-1, response.getMsg());
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }

    }

    /**
     * Returns the parsed token directly rather than through a listener, and never returns null. An
     * empty uid, an unparseable body and an exception all yield a new default TokenBean, so
     * callers cannot tell these cases apart by nullness.
     */
    public static TokenBean syncPost(String uid) {
        try {
            if (TextUtils.isEmpty(uid)) {
                DebugLogger.log("1", "uid is null");
                return new TokenBean();
            }
            long r = System.currentTimeMillis();
            ParamsBuilder params = new ParamsBuilder();
            params.put("uid", uid);
            params.putLong("r", r);
            params.complete();
            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.QINIU_TOKEN_URL);
            request.params(params.getParams());
            // Blocks the calling thread until the whole body has been read as a string.
            String result = request.build().execute().body().string();
            TokenBean baseBean = JsonUtils.fromJson(result, TokenBean.class);
            if (baseBean == null) {
                // The raw body is logged only when it cannot be parsed.
                DebugLogger.log("QiNiuTokenApi", result);
                return new TokenBean();
            }
            return baseBean;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after a caught Throwable.
        return new TokenBean();
    }

}
