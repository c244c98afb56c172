/*
 * Static entry points that post form requests for the home page, the registration check and
 * phone-code login, each through an anonymous CommonCallback subclass. In every callback a null
 * result goes back to CommonCallback, which reports error -1. A bean with code 200 goes to the
 * listener, and any other code is reported with the bean's msg. homePage reports such server-side
 * failures with code 1, and the other two use -1. The form params come from ApiFactory's keyMap
 * for the home page, and from a ParamsBuilder finished with complete() for the other two.
 */
package com.talvodor.financial.api;

import com.talvodor.financial.bean.Home;
import com.talvodor.financial.bean.LoginData;
import com.talvodor.financial.bean.TestRegister;

import lib.common.core.ApiConfig;
import lib.common.core.util.ParamsBuilder;
import lib.support.listener.ResponseListener;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

public class HomePageApi {
    public static final String TAG = "HomePageApi";

    public static void homePage(String userToken, final ResponseListener<Home> listener) {
        PostFormBuilder request = OkHttpUtils.post();
        request.url(ApiConfig.HOME_PAGE_URL);
        // The form params are whatever ApiFactory.INSTANCE.keyMap produces from a fresh empty map
        // and the flag true.
        request.params(ApiFactory.INSTANCE.keyMap(new HashMap<>(), true));
        request.build().execute(new CommonCallback<Home>(listener, Home.class) {
            @Override
            public void onResponse(Home response) {
                if (response == null) {
                    // super.onResponse(null) routes to CommonCallback, which reports -1 with the
                    // generic message from ErrorMessages.
                    super.onResponse(null);
                } else if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    // Unlike the other calls in this class, a server-side failure here is reported
                    // with code 1 along with the server's msg.
                    listener.onErrorResponse(1, response.getMsg());
                }

            }
        });
    }

    public static void testRegister(String phone, final ResponseListener<TestRegister> listener) {
        PostFormBuilder request = OkHttpUtils.post();
        request.url(ApiConfig.REGISTER_CHECK_URL);
        ParamsBuilder params = new ParamsBuilder();
        params.put("phone", phone);
        // r is the current time in milliseconds, so it differs between requests made at different
        // moments.
        params.putLong("r", System.currentTimeMillis());
        // complete() comes after the last put and before getParams(), the same order that every
        // ParamsBuilder use in these classes follows.
        params.complete();
        request.params(params.getParams());
        request.build().execute(new CommonCallback<TestRegister>(listener, TestRegister.class) {
            @Override
            public void onResponse(TestRegister response) {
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

    public static void loginWithPhoneCode(int type, String userToken, String phone, String captcha, final ResponseListener<LoginData> listener) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("type", type + "");
        params.put("phone", phone);
        params.put("captcha", captcha);
        // Here the r field carries the caller's userToken, not a timestamp as in testRegister.
        params.put("r", userToken);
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


}
