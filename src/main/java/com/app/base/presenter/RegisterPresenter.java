package com.app.base.presenter;

import com.app.base.view.RegisterView;
import com.talvodor.financial.api.CommonCallback;
import com.talvodor.financial.api.PhoneRegisterApi;
import com.talvodor.financial.base.BasePresenter;
import com.talvodor.financial.bean.CaptchaBean;
import com.talvodor.financial.common.bean.ResultBean;

import lib.common.core.ApiConfig;
import lib.common.core.util.ParamsBuilder;
import lib.support.listener.ResponseListener;

import for_.class_.do_.do_.if_.for__2;

/** Registration: sends the code to the phone, checks the typed code and hands its key to the screen to register. */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    /** type 1 of the send-code endpoint: a code for registering. */
    public static final int CAPTCHA_TYPE_REGISTER = 1;

    /** The phone the last code went to; the code is checked against it. */
    private String phone;

    public void sendCaptcha(String phone) {
        this.phone = phone;
        view.setResendClickable(false);

        ParamsBuilder params = new ParamsBuilder();
        params.put("type", CAPTCHA_TYPE_REGISTER + "");
        params.put("phone", phone);
        params.putLong("r", System.currentTimeMillis());
        params.complete();
        for__2 request = for_.class_.do_.do_.do__2.try__4();
        request.do__6(ApiConfig.SEND_CAPTCHA_URL);
        request.do__7(params.getParams());
        final ResponseListener<ResultBean> listener = new ResponseListener<ResultBean>() {
            @Override
            public void onResponse(ResultBean response) {
                if (view == null) {
                    return;
                }
                view.setResendClickable(true);
                view.clearVerificationCode();
            }

            @Override
            public void onErrorResponse(int code, String message) {
                if (view == null) {
                    return;
                }
                view.setResendClickable(true);
                view.showCaptchaSendError();
            }
        };
        request.do__5().if__6(new CommonCallback<ResultBean>(listener, ResultBean.class) {
            @Override
            public void onResponse(ResultBean response) {
                if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    listener.onErrorResponse(-1, response.getMsg());
                }
            }
        });
    }

    public void verifyCaptcha(String captcha) {
        new PhoneRegisterApi().checkCaptcha(phone, captcha, new ResponseListener<CaptchaBean>() {
            @Override
            public void onResponse(CaptchaBean response) {
                if (view != null) {
                    view.register(response.getData().getKey());
                }
            }

            @Override
            public void onErrorResponse(int code, String message) {
                if (view != null) {
                    view.showCaptchaMessage(message);
                }
            }
        });
    }
}
