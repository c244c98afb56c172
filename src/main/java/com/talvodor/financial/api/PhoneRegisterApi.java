/*
 * Instance methods for the phone registration flow. IsRegister checks a number at
 * REGISTER_CHECK_URL, checkCaptcha verifies a code, and register submits the account with invite,
 * device and channel details. IsRegister and checkCaptcha sign their forms with a key from
 * Md5Utils.md5 over the values and the timestamp r, while register builds its form through
 * ParamsBuilder and complete(). Each reply goes through a CommonCallback subclass: code 200
 * reaches onResponse, and other codes reach onErrorResponse with the server's msg. Setup
 * exceptions are caught and reported as -1.
 */
package com.talvodor.financial.api;

import com.talvodor.financial.bean.CaptchaBean;
import com.talvodor.financial.bean.RegisterDetectBean;
import com.talvodor.financial.bean.RegisterResultBean;
import com.talvodor.financial.core.App;

import lib.common.core.ApiConfig;
import lib.common.core.ErrorMessages;
import lib.common.core.user.InviteManager;
import lib.common.core.util.ChannelUtils;
import lib.common.core.util.DeviceUtils;
import lib.common.core.util.ParamsBuilder;
import lib.support.Md5Utils;
import lib.support.listener.ResponseListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class PhoneRegisterApi {

    public void IsRegister(String phone, final ResponseListener<RegisterDetectBean> listener) {
        try {
            long r = System.currentTimeMillis();
            // key is the md5 of phone followed by r; for example, phone "138" and r 5000 hash
            // "1385000". The same r value is posted alongside it.
            String key = Md5Utils.md5(phone + r);
            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.REGISTER_CHECK_URL);
            request.addParams("phone", phone);
            request.addParams("r", r + "");
            request.addParams("key", key);
            request.build().execute(new CommonCallback<RegisterDetectBean>(listener, RegisterDetectBean.class) {
                @Override
                public void onResponse(RegisterDetectBean response) {
                    if (response == null) {
                        super.onResponse(null);
                    } else if (response.getCode() == 200) {
                        listener.onResponse(response);
                    } else {
                        // A non-200 reply here uses code 1, while checkCaptcha and register use
                        // -1.
                        listener.onErrorResponse(1, response.getMsg());
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

    public void checkCaptcha(String phone, String captcha, final ResponseListener<CaptchaBean> listener) {
        try {
            long r = System.currentTimeMillis();
            // The key is signed the same way as in LoginApi.checkCaptcha: captcha, then phone,
            // then r.
            String key = Md5Utils.md5(captcha + phone + r);

            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.CHECK_CAPTCHA_URL);
            request.addParams("phone", phone);
            request.addParams("r", r + "");
            request.addParams("captcha", captcha);
            request.addParams("key", key);
            // Unlike LoginApi.checkCaptcha, this goes through CommonCallback, so a timeout maps to
            // 3 and an unparseable body to -1 with the generic message.
            request.build().execute(new CommonCallback<CaptchaBean>(listener, CaptchaBean.class) {
                @Override
                public void onResponse(CaptchaBean response) {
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

    public void register(String phone, String captcha, String password, String key, final ResponseListener<RegisterResultBean> listener) {
        try {
            // The invite id is read from InviteManager on each call and sent as invite_id.
            String inviteId = InviteManager.getInstance().getInviteId();
            long r = System.currentTimeMillis();


            ParamsBuilder params = new ParamsBuilder();
            params.put("phone", phone);
            // No md5 key is computed in this method; r is sent as text and the form is finished by
            // complete().
            params.put("r", r + "");
            params.put("password", password);
            params.put("captcha", captcha);
            // The caller's key argument is sent as verify_code.
            params.put("verify_code", key);
            params.put("invite_id", inviteId);
            params.put("v", "1");
            params.put("os", "0");
            // androidid and mac are read through App.getContext() each time register runs.
            params.put("androidid", DeviceUtils.getAndroidId(App.getContext()));
            params.put("mac", DeviceUtils.getMacAddress(App.getContext()));
            params.put("oaid", "");
            params.put("channel", ChannelUtils.getChannel());
            params.complete();

            PostFormBuilder request = OkHttpUtils.post();
            request.url(ApiConfig.REGISTER_URL);
            request.params(params.getParams());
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
            // Exceptions during setup, including the device lookups, are printed and reported as -1.
            e.printStackTrace();
            listener.onErrorResponse(-1, ErrorMessages.getMessage(-1));
        }
    }

}
