/*
 * Posts the login and registration forms and turns each reply into a ResponseListener call. The
 * static login and superLogin build their forms with ParamsBuilder and use CommonCallback. The
 * instance methods checkCaptcha and register add their fields directly and sign them with a key
 * from Md5Utils.md5, computed over the submitted values plus the timestamp r. Only checkCaptcha
 * uses a StringCallback and parses the body itself with JsonUtils.parseObject. In every path a
 * reply with code 200 reaches onResponse, and any other outcome reaches onErrorResponse, mostly
 * with -1.
 */
package com.talvodor.financial.api;

import okhttp3.Request;

import com.talvodor.financial.bean.CaptchaBean;
import com.talvodor.financial.bean.LoginData;
import com.talvodor.financial.bean.RegisterResultBean;

import lib.common.core.ApiConfig;
import lib.common.core.ErrorMessages;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.manager.UserInfoManager;
import lib.common.core.util.JsonUtils;
import lib.common.core.util.ParamsBuilder;
import lib.support.Md5Utils;
import lib.support.listener.ResponseListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

public class LoginApi {

    public static void login(int type, String phone, String captcha, final ResponseListener<LoginData> listener) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("type", type + "");
        params.put("phone", phone);
        // The captcha argument is sent under the password field.
        params.put("password", captcha);
        params.putLong("r", System.currentTimeMillis());
        params.complete();
        PostFormBuilder request = OkHttpUtils.post();
        request.url(ApiConfig.LOGIN_URL);
        request.params(params.getParams());
        request.build().execute(new CommonCallback<LoginData>(listener, LoginData.class) {
            @Override
            public void onResponse(LoginData response) {
                if (response == null) {
                    super.onResponse(null);
                } else if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    listener.onErrorResponse(-1, response.getMsg());
                }

            }
        });
    }


    public static void superLogin(String user_phone, final ResponseListener<LoginData> listener) {
        ParamsBuilder params = new ParamsBuilder();
        // admin_uid is read from UserInfoManager when the request is built, alongside the
        // user_phone that is sent with it.
        params.put("admin_uid", UserInfoManager.getInstance().getUid());
        params.put("user_phone", user_phone);
        params.complete();
        PostFormBuilder request = OkHttpUtils.post();
        request.url(ApiConfig.SUPER_LOGIN_URL);
        request.params(params.getParams());
        request.build().execute(new CommonCallback<LoginData>(listener, LoginData.class) {
            @Override
            public void onResponse(LoginData response) {
                if (response == null) {
                    super.onResponse(null);
                } else if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    listener.onErrorResponse(-1, response.getMsg());
                }

            }
        });
    }

    public void checkCaptcha(String phone, String captcha, final ResponseListener<CaptchaBean> listener) {
        try {
            // The same r value is both hashed into key and posted as the r field. For example,
            // captcha "1234", phone "13800000000" and r 5000 give the md5 of
            // "1234138000000005000".
            long r = System.currentTimeMillis();
            String key = Md5Utils.md5(captcha + phone + r);

            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.CHECK_CAPTCHA_URL);
            request.addParams("phone", phone);
            request.addParams("r", r + "");
            request.addParams("captcha", captcha);
            request.addParams("key", key);
            // A plain StringCallback is used here instead of CommonCallback, so the error mapping
            // and the JSON parsing are done inline below.
            request.build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.log("loginApi", request.toString() + e.getMessage());
                    String message = String.valueOf(e.getMessage());
                    // Only a host lookup failure maps to 2 here; timeouts and every other error
                    // become -1.
                    if (message.contains("Unable to resolve")) {  //无网络
                        listener.onErrorResponse(2, ErrorMessages.getMessage(2));
                    } else {
                        listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
                    }
                }

                @Override
                public void onResponse(String response) {
                    CaptchaBean captchaBean = JsonUtils.parseObject(response, CaptchaBean.class);
                    if (captchaBean == null) {
                        // If the body cannot be parsed, the raw response text itself is passed as
                        // the error message.
                        listener.onErrorResponse(-1, response);
                    } else {
                        if (captchaBean.getCode() == 200) {
                            listener.onResponse(captchaBean);
                        } else {
                            listener.onErrorResponse(-1, captchaBean.getMsg());
                        }
                    }

                }
            });

        } catch (Throwable e) {
            // A failure while building the request is printed and reported as -1.
            e.printStackTrace();
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

    public void register(String phone, String captcha, String password, String key, final ResponseListener<RegisterResultBean> listener) {
        try {
            long r = System.currentTimeMillis();
            // The hash covers captcha, password, phone, r and the caller's key, in that order. For
            // example, "1234", "pw", "138", 5000 and "k" hash the string "1234pw1385000k".
            String keys = Md5Utils.md5(captcha + password + phone + r + key);

            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.REGISTER_URL);
            request.addParams("phone", phone);
            request.addParams("r", r + "");
            request.addParams("password", password);
            request.addParams("captcha", captcha);
            request.addParams("key", keys);
            // The caller's key is also sent in clear as verify_code, besides being folded into the
            // hashed key field.
            request.addParams("verify_code", key);
            request.build().execute(new CommonCallback<RegisterResultBean>(listener, RegisterResultBean.class) {
                @Override
                public void onResponse(RegisterResultBean response) {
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
            // A build-time failure gets the generic -1 message, the same one CommonCallback
            // reports for an unparseable reply.
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

}
