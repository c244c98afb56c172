/*
 * Runs the phone-number sign-up screen, where the user enters a phone number, a 4-digit code and a
 * password, and every edit to one of them re-checks whether the Next button is enabled. Tapping
 * send-code first asks PhoneRegisterApi whether the number already has an account: if it does, a
 * dialog offers to log in; if not, the presenter sends a code. Next checks the agreement box, the
 * code length and that send-code was tapped, then asks the presenter to verify the code. The
 * RegisterView callback register(key) then submits the account, saves the user and opens the main
 * screen. Both requests share loadingDialog, and onDestroy sets it to null so that late callbacks
 * can tell the page is gone.
 */
package com.talvodor.financial.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.analytics.EventTracker;
import com.app.base.common.TextChecks;
import com.talvodor.financial.common.dialog.FCommonDialog;
import com.talvodor.financial.common.event.LoginEvent;
import com.talvodor.financial.common.dialog.LoadingDialog;
import com.talvodor.financial.common.Navigator;
import com.app.base.presenter.RegisterPresenter;
import com.core.app.text.SimpleTextWatcher;
import com.talvodor.financial.manager.UserInfoManager;
import com.app.base.view.RegisterView;
import com.talvodor.financial.R;
import com.talvodor.financial.api.PhoneRegisterApi;
import com.talvodor.financial.base.MVPBaseActivity;
import com.talvodor.financial.bean.RegisterDetectBean;
import com.talvodor.financial.bean.RegisterResultBean;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.core.App;
import com.talvodor.financial.widget.CombineEditLayout;
import com.toolkit.KeyboardUtils;
import com.library.common.ToastUtils;
import lib.support.listener.ResponseListener;
import com.library.common.thread.MainHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//注册界面(手机号注册)
@Route(path = "/user5/register/phone")
public class RegisterActivity extends MVPBaseActivity<RegisterPresenter>
        implements RegisterView, View.OnClickListener {

    /**
     * Only updateNextButton changes whether this button is enabled.
     */
    public Button nextButton;
    /**
     * Kept in step with the phone editor by its watcher, and set again in checkPhoneRegistered;
     * registerAccount sends this value, not the editor's current text.
     */
    public String phoneNumber;
    public String verificationCode;
    /**
     * Becomes true once send-code passes the agreement check, before the registered check or the
     * code request has answered; nothing in this class sets it back to false.
     */
    public boolean captchaSent;
    public CombineEditLayout phoneLayout;
    public CombineEditLayout passwordLayout;
    public CombineEditLayout verificationCodeLayout;
    public TextView existAccountText;
    /**
     * Created on first use and shared by the registered check and the register request; null after
     * onDestroy.
     */
    public LoadingDialog loadingDialog;

    public CheckBox agreementCheckBox;
    public TextView userAgreementText;
    //国家或地区的区号
    public String countryCode = "86";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 弹出软键盘
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard request runs 100 ms after the window is attached, not during the
                // attach call itself.
                prepareKeyboard();
                KeyboardUtils.showKeyboard(RegisterActivity.this, phoneLayout
                    .getEditor());
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initViews must run first because the watchers and listeners use the views it looks up.
        // restorePhoneFromIntent runs after them, so a restored phone fills the editor while its
        // watcher is already attached.
        initViews();
        bindTextWatchers();
        restorePhoneFromIntent();
        EventTracker.trackPage("access_register_page", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Closes this screen whenever a LoginEvent is delivered, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(LoginEvent loginResult) {
        finish();
    }

    public final void bindTextWatchers() {
        passwordLayout.getEditor().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        // Only the length is checked: exactly 11 characters turns the send-code control on, and 10
        // or 12 characters turn it off. The characters themselves are not checked here.
        phoneLayout.getEditor().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phoneNumber = s.toString();
                if (phoneNumber.length() == 11) {
                    verificationCodeLayout.setCaptchaEnable(true);
                } else {
                    verificationCodeLayout.setCaptchaEnable(false);
                }
                updateNextButton();
            }
        });
        verificationCodeLayout.getEditor().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // updateNextButton reads this field; it does not read the editor.
                verificationCode = s.toString();
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(this);
        verificationCodeLayout.setOnSendCodeClickListener(this);
        userAgreementText.setOnClickListener(this);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // The agreement tip from a send-code tap is shown as the phone field's error, so
                // ticking the box clears it.
                if (isChecked && phoneLayout.isErrorShowing()) {
                    phoneLayout.hideError();
                }
            }
        });
        existAccountText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_agreement:
                ARouter.getInstance().build("/web/webview").withString("url", UrlConfig.USER_AGREEMENT)
                        .withString("title", "用户协议").navigation();
                break;
            case R.id.tv_captcha_send:
                // Clears any earlier error so that only the result of this tap is shown.
                phoneLayout.hideError();
                if (!agreementCheckBox.isChecked()) {
                    phoneLayout.showError(getString(R.string.register_disagree_user_agreement_tip));
                    return;
                }
                // Set here, before the network check, so Next accepts a code once send-code has
                // been tapped with the box ticked.
                captchaSent = true;
                checkPhoneRegistered();
                break;
            case R.id.btn_reg_next:
                // Checks run in order: agreement (a toast here, not an inline error), code length
                // exactly 4, then that send-code was tapped. Only after all three does the
                // presenter verify the typed code.
                phoneLayout.hideError();
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.show(R.string.register_disagree_user_agreement_tip, App.getInstance());
                    return;
                }

                String verifyCode = verificationCodeLayout.getText();
                if (verifyCode.length() != 4) {
                    ToastUtils.show(R.string.login_captcha_format_error, App.getInstance());
                    return;
                }
                if (!captchaSent) {
                    ToastUtils.show(R.string.get_captcha_error, App.getInstance());
                    return;
                }
                presenter.verifyCaptcha(verificationCodeLayout.getText());
                break;
            case R.id.tv_exist_account:
                // Opens the login page with the typed phone number and the current country code.
                // This is the same route the already-registered dialog uses.
                ARouter.getInstance().build("/user2/login/phone")
                        .withString("phone", phoneLayout.getText())
                        .withString("code", countryCode)
                        .navigation();
                EventTracker.trackEvent("registerPageLog_event", "");
                break;
        }
    }

    public final void restorePhoneFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // All three extras must be present, although "name" is never read. A code of "86"
            // shows as "+86", and countryCode takes the code.
            if (intent.hasExtra("code") && intent.hasExtra("name") && intent.hasExtra("phone")) {
                String code = intent.getStringExtra("code");
                String phone = intent.getStringExtra("phone");
                countryCode = code;
                // With a code of "852", for example, the title shows "+852".
                phoneLayout.setTitle(String.format("+%s", code));
                phoneLayout.setText(phone);
            }
        }
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        phoneLayout = findViewById(R.id.cel_phone);
        phoneLayout.setInputType(InputType.TYPE_CLASS_PHONE);
        verificationCodeLayout = findViewById(R.id.edit_verification_code);
        existAccountText = findViewById(R.id.tv_exist_account);

        nextButton = findViewById(R.id.btn_reg_next);
        passwordLayout = findViewById(R.id.edit_password);
        // Together with the 8-character minimum in updateNextButton, a password that can enable
        // Next is 8 to 15 characters long.
        passwordLayout.getEditor().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(15)
        });
        agreementCheckBox = findViewById(R.id.cb_agreement);
        userAgreementText = findViewById(R.id.tv_user_agreement);
        verificationCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The 4-character limit matches the length that updateNextButton and the Next handler
        // require.
        verificationCodeLayout.getEditor().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(4)
        });
    }

    @SuppressLint("CheckResult")
    public final void checkPhoneRegistered() {
        // Reads the number from the editor again, so the request uses exactly what is shown.
        phoneNumber = phoneLayout.getText();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        new PhoneRegisterApi().IsRegister(phoneNumber, new ResponseListener<RegisterDetectBean>() {
            @Override
            public void onResponse(RegisterDetectBean registerDetectBean) {
                if (loadingDialog == null) {
                    return;   // the page was left: onDestroy let the dialog go
                }
                loadingDialog.dismiss();
                // Only is_register == 1 counts as registered; any other value asks the presenter
                // to send a code to phoneNumber.
                if (registerDetectBean.getData().getIs_register() == 1) {
                    showPhoneRegisteredDialog();
                }else {
                    presenter.sendCaptcha(phoneNumber);
                }
            }

            @Override
            public void onErrorResponse(int errCode, String message) {
                if (loadingDialog == null) {
                    return;
                }
                loadingDialog.dismiss();

                // Code -1 shows the unknown-error text and code 2 shows the connection-error text.
                // Any other code shows the server's message under the phone field.
                if (errCode == -1) {
                    phoneLayout.showError(getString(R.string.app_un_know_error));
                } else if (errCode == 2) {
                    phoneLayout.showError(getString(R.string.app_connect_ser_error));
                } else {
                    phoneLayout.showError(message);
                }
            }
        });
    }

    public final void showPhoneRegisteredDialog() {
        FCommonDialog dialog = new FCommonDialog(this);
        dialog.setMessage(getString(R.string.register_phone_has_registered_msg));
        // The cancel button gets no listener of its own.
        dialog.setNegativeButton(getString(R.string.common_cancel), null);
        dialog.setPositiveButton(getString(R.string.register_phone_has_registered_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/user2/login/phone")
                        .withString("phone", phoneLayout.getText())
                        .withString("code", countryCode)
                        .navigation();
            }
        });
        dialog.show();
    }

    /**
     * Called after every change to the password, phone or code editor. Checks run in order, and
     * the first failure disables Next. Phone is only required to be non-empty here, not 11 long.
     * Example: password "abc12345" (8 characters), phone "13800000000" and code "1234" enable
     * Next; the same with password "abc1234" (7 characters) does not.
     */
    public final void updateNextButton() {
        String password = passwordLayout.getText();
        // A password containing Chinese characters shows a toast and is cleared, and this call
        // returns without changing the button.
        if (TextChecks.containsChinese(password)) {
            ToastUtils.show(R.string.verify_chinese_error, this);
            passwordLayout.setText("");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            nextButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            nextButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            nextButton.setEnabled(false);
            return;
        }
        if (verificationCode.length() != 4) {
            nextButton.setEnabled(false);
            return;
        }
        if (password.length() < 8) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setEnabled(true);
    }

    /**
     * These RegisterView callbacks forward to the code field: its countdown, its error text and
     * whether resend can be tapped.
     */
    @Override
    public void startCountdown() {
        verificationCodeLayout.startCountdown();
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void showCaptchaMessage(String errMsg) {
        verificationCodeLayout.showError(errMsg);
    }

    @Override
    public void showCaptchaSendError() {
        verificationCodeLayout.showError(getString(R.string.captcha_send_error));
    }

    @Override
    public void register(String key) {
        // The key comes in through RegisterView and is sent with the register request.
        registerAccount(key);
    }

    @SuppressLint("CheckResult")
    public final void registerAccount(String key) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showWithMessage(App.getInstance().getString(R.string.processing));

        PhoneRegisterApi phoneRegisterApi = new PhoneRegisterApi();
        String password = passwordLayout.getText();
        // Sends phoneNumber from the field, the code and password as they stand in the editors,
        // and the key.
        phoneRegisterApi.register(phoneNumber, verificationCodeLayout.getText(),
                password, key, new ResponseListener<RegisterResultBean>() {
                    @Override
                    public void onResponse(RegisterResultBean registerBean) {
                        // The account is made even when the page was left meanwhile.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Stores the returned token and uid with the phone number and an empty
                        // string, clears the need-login flag, then opens the main screen.
                        UserInfoManager.getInstance()
                                .saveUser(new UserInfo(registerBean.getData().getToken(),
                                        phoneNumber, "",
                                        registerBean.getData().getUid()));
                        App.getInstance().setNeedLogin(false);
                        Navigator.toMain();
                    }

                    @Override
                    public void onErrorResponse(int errCode, String message) {
                        // Any failure is shown under the password field, whichever input caused
                        // it.
                        passwordLayout.showError(message);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void setResendClickable(boolean clickable) {
        verificationCodeLayout.setResendClickable(clickable);
    }
}
