/*
 * Keeps the phone from sendCaptcha so verifyCaptcha can check a code against it. verifyCaptcha
 * therefore needs a sendCaptcha before it, or it sends a null phone. Sending goes through
 * BasePresenter with type 1. The check goes through PhoneRegisterApi, and its key or message
 * reaches the view only while one is attached.
 */
package com.app.base.presenter;

import com.app.base.view.RegisterView;
import com.talvodor.financial.api.PhoneRegisterApi;
import com.talvodor.financial.base.BasePresenter;
import com.talvodor.financial.bean.CaptchaBean;

import lib.support.listener.ResponseListener;

/** Registration: sends the code to the phone, checks the typed code and hands its key to the screen to register. */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    /** type 1 of the send-code endpoint: a code for registering. */
    public static final int CAPTCHA_TYPE_REGISTER = 1;

    /** The phone the last code went to; the code is checked against it. */
    private String phone;

    public void sendCaptcha(String phone) {
        this.phone = phone;
        // Resend stays blocked until onCaptchaSent answers.
        view.setResendClickable(false);
        sendCaptcha(CAPTCHA_TYPE_REGISTER, phone);
    }

    @Override
    protected void onCaptchaSent(boolean sent) {
        // Resend is enabled again on both outcomes; the countdown starts only on success.
        view.setResendClickable(true);
        if (sent) {
            view.startCountdown();
        } else {
            view.showCaptchaSendError();
        }
    }

    public void verifyCaptcha(String captcha) {
        new PhoneRegisterApi().checkCaptcha(phone, captcha, new ResponseListener<CaptchaBean>() {
            @Override
            public void onResponse(CaptchaBean response) {
                if (view != null) {
                    // The key from the answer's data goes to the screen unchanged.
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
