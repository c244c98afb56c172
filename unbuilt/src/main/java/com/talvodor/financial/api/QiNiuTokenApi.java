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

import for_.class_.do_.do_.if_.for__2;

public class QiNiuTokenApi {
    public static final String TAG = "QiNiuTokenApi";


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
            params.complete();
            for__2 request = for_.class_.do_.do_.do__2.try__4();
            request.do__6(ApiConfig.QINIU_TOKEN_URL);
            request.do__7(params.getParams());
            final ResponseListener<UserDataBean> resultListener = listener;
            request.do__5().if__6(new CommonCallback<UserDataBean>(listener, UserDataBean.class) {
                @Override
                public void onResponse(UserDataBean response) {
                    if (response == null) {
                        super.onResponse(null);
                    } else if (response.getCode() == 200) {
                        resultListener.onResponse(response);
                    } else {
                        resultListener.onErrorResponse(-1, response.getMsg());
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
            for__2 request = for_.class_.do_.do_.do__2.try__4();
            request.do__6(ApiConfig.QINIU_TOKEN_URL);
            request.do__7(params.getParams());
            String result = request.do__5().do__7().do__7().case__4();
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
        return new TokenBean();
    }

}
