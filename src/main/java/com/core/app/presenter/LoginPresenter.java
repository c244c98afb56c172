/*
 * Drives the code-login screen through CaptchaView. sendCaptcha disables resend and sends a type-0
 * code through BasePresenter. onCaptchaSent then enables resend again and either starts the
 * countdown or shows an error. login calls HomePageApi directly; its callbacks use only the passed
 * context and never read view.
 */
package com.core.app.presenter;

import android.content.Context;

import com.core.app.contract.CaptchaView;
import com.library.common.ToastUtils;
import com.talvodor.financial.api.HomePageApi;
import com.talvodor.financial.base.BasePresenter;
import com.talvodor.financial.bean.LoginData;
import com.talvodor.financial.common.Navigator;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.preferences.KCommonPreferences;

import lib.support.listener.ResponseListener;

/** Code login: sends the login code to the phone the screen was opened with, then signs in with the code. */
public class LoginPresenter extends BasePresenter<CaptchaView> {

    /** type 0 of the send-code endpoint: a code for signing in. */
    public static final int CAPTCHA_TYPE_LOGIN = 0;

    public void sendCaptcha() {
        // Without a view there is no intent to read the phone from, so nothing is sent.
        if (view == null) {
            return;
        }
        view.onResendStateChanged(false);
        // The phone is the "phone" extra of the screen's launch intent.
        sendCaptcha(CAPTCHA_TYPE_LOGIN, view.provideIntent().getStringExtra("phone"));
    }

    @Override
    protected void onCaptchaSent(boolean sent) {
        // Reached only while a view is attached, since BasePresenter checks first; resend is
        // enabled again on both outcomes.
        view.onResendStateChanged(true);
        if (sent) {
            view.startCountdown();
        } else {
            view.showCaptchaSendError();
        }
    }

    /** Signs in with the code; success stores the user and company and opens main, a failure toasts the server's message. */
    public void login(int type, final String phone, String userToken, String captcha, final Context context) {
        // The arguments go to the API in the order type, userToken, phone, captcha.
        HomePageApi.loginWithPhoneCode(type, userToken, phone, captcha, new ResponseListener<LoginData>() {
            @Override
            public void onResponse(LoginData response) {
                // Token and uid come from the answer; the phone comes from the caller.
                UserInfoManager.getInstance().saveUser(new UserInfo(response.getData().getToken(),
                        phone, "", response.getData().getUid()));
                KCommonPreferences.getInstance().saveCompanyName(response.getData().getCompany_name());
                // Main opens only after the user and the company name are stored.
                Navigator.toMain();
            }

            @Override
            public void onErrorResponse(int code, String message) {
                ToastUtils.showToast(message, context);
            }
        });
    }
}
