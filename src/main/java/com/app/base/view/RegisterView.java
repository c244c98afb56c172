/*
 * Implemented by the register screen; RegisterPresenter calls it only while attached, once its
 * send or check request answers.
 */
package com.app.base.view;

import com.core.app.base.view.BaseView;

/** The registration screen as its presenter sees it. */
public interface RegisterView extends BaseView {

    void startCountdown();

    void showCaptchaMessage(String errMsg);

    void showCaptchaSendError();

    /** Goes on with the key the server gave for the checked code. */
    void register(String key);

    void setResendClickable(boolean clickable);
}
