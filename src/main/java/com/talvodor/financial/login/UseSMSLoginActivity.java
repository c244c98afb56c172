/*
 * Captcha login step. Opened with a phone and code in its intent, it asks LoginPresenter to send a
 * captcha half a second after creation, then logs in with the phone and the 4-digit captcha. The
 * presenter reports back through the CaptchaView methods, which drive the layout's error text,
 * countdown and resend state. Clicks from the next button and the send-code control go through one
 * onClick switch on view ids, and the screen closes when a LoginEvent is posted.
 */
package com.talvodor.financial.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvodor.financial.R;
import com.talvodor.financial.base.MVPBaseActivity;
import com.talvodor.financial.widget.CombineEditLayout;

import com.core.app.contract.CaptchaView;
import com.talvodor.financial.common.event.LoginEvent;
import com.core.app.presenter.LoginPresenter;
import com.library.common.thread.MainHandler;

/**
 * 验证码登录
 */
@Route(path = "/user1/login/captcha")
public class UseSMSLoginActivity extends MVPBaseActivity<LoginPresenter>
        implements CaptchaView, View.OnClickListener {

    public Button nextButton;
    public CombineEditLayout phoneLayout;
    public CombineEditLayout captchaLayout;
    public TextView voiceCaptchaText;
    /**
     * Taken from the intent and passed to the presenter on login; the field's text is not read
     * back.
     */
    public String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_message);

        initViews();

        bindListeners();

        fillFromIntent();

        // The 500 ms delay sends the first captcha request automatically after setup, without a
        // click.
        MainHandler.postDelayed(() -> presenter.sendCaptcha(), 500);
    }

    public final void fillFromIntent() {
        Intent intent = getIntent();
        // The code extra is required here but not stored; only the phone is kept.
        if (intent != null && intent.hasExtra("code") && intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone");
            phoneLayout.setText(phone);
        } else {
            finish();
        }
    }

    public final void bindListeners() {
        nextButton.setOnClickListener(this);
        voiceCaptchaText.setOnClickListener(this);
        captchaLayout.setOnSendCodeClickListener(this);
        captchaLayout.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String captcha = s.toString();
                // The button is enabled at 4 or more characters. The length filter set in
                // initViews never lets the field hold more than 4, so in practice only exactly 4
                // enables it.
                if (TextUtils.isEmpty(captcha) || captcha.length() < 4) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        phoneLayout = findViewById(R.id.cel_phone_num);
        captchaLayout = findViewById(R.id.cel_captcha);
        nextButton = findViewById(R.id.btn_message_next);
        voiceCaptchaText = findViewById(R.id.btn_message_voice);

        // A numeric keyboard and a 4-character cap make the field match the check in onClick.
        captchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        captchaLayout.getEditor().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // Called once at setup so the send control starts in its post-countdown state before the
        // first countdown begins.
        captchaLayout.onCountdownFinished();
    }

    @Override
    public void showCaptchaSendError() {
        captchaLayout.showError(getString(R.string.captcha_send_error));
    }

    @Override
    public void startCountdown() {
        captchaLayout.startCountdown();
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_next:
                final String captcha = captchaLayout.getText();

                // Checked again at click time: an empty value, or one whose length is not 4, shows
                // the format error instead of calling the presenter.
                if (TextUtils.isEmpty(captcha) || captcha.length() != 4) {
                    captchaLayout.showError(getString(R.string.login_captcha_format_error));
                    return;
                }

                // The arguments 1 and "1" are passed as they stand, with the intent phone and the
                // typed captcha; this activity is passed as the view.
                presenter.login(1, phone, "1", captcha, this);
                break;
            // The send control inside captchaLayout has the id tv_captcha_send. A resend also
            // clears any earlier error text.
            case R.id.tv_captcha_send:
                presenter.sendCaptcha();
                captchaLayout.hideError();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(LoginEvent loginEvent) {
        finish();
    }

    @Override
    public void onResendStateChanged(boolean clickable) {
        // Forwards the presenter's resend state to the layout, so whether the send control can be
        // clicked follows the presenter.
        captchaLayout.setResendClickable(clickable);
    }
}
