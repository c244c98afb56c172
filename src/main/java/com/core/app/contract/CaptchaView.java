/*
 * Adds the send-outcome and resend-toggle calls that LoginPresenter makes.
 */
package com.core.app.contract;

import com.core.app.base.view.BaseView;

/** The code-login screen as its presenter sees it. */
public interface CaptchaView extends BaseView {

    void showCaptchaSendError();

    void startCountdown();

    void onResendStateChanged(boolean clickable);
}
