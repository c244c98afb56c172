/*
 * Password step of the login flow, opened with a phone and country code in its intent; without
 * both extras it finishes at once. The password field enables the login button from 8 characters,
 * and a click sends type 0, the phone field and the password to LoginApi.login. Success saves the
 * user and company name and goes to the main screen through Navigator, while this screen closes
 * when a LoginEvent is posted. A link switches to the captcha route and passes the phone and code
 * on.
 */
package com.talvodor.financial.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.api.LoginApi;
import com.talvodor.financial.base.BaseActivity;
import com.talvodor.financial.bean.LoginData;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.widget.CombineEditLayout;

import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.common.event.LoginEvent;
import com.talvodor.financial.common.Navigator;
import com.toolkit.KeyboardUtils;
import com.library.common.ToastUtils;
import lib.support.listener.ResponseListener;

@Route(path = "/user4/login/password")
public class UsePasswordLoginActivity extends BaseActivity {

    public TextView captchaLoginText;
    public Button loginButton;
    public CombineEditLayout passwordLayout;
    public CombineEditLayout phoneLayout;
    /**
     * Set from the launching intent. The captcha link forwards it, and the success path stores
     * this value rather than the text in the phone field.
     */
    public String phone;
    public String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        initViews();
        bindListeners();
        // Runs after initViews because it writes into phoneLayout, and it may finish the screen
        // when extras are missing.
        fillFromIntent();
    }

    public final void fillFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("code") && intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone");
            countryCode = intent.getStringExtra("code");
            phoneLayout.setText(phone);
        } else {
            finish();
        }
    }

    public final void bindListeners() {
        passwordLayout.getEditor().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // Checks length only: 7 characters keep the button disabled, while 8 or more
                // enable it whatever they contain.
                if (password.length() < 8) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }
        });

        captchaLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/user1/login/captcha")
                        .withString("code", countryCode)
                        .withString("phone", phone)
                        .navigation();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the fields at click time; this local phone shadows the intent field
                // and is what goes into the request.
                final String phone = phoneLayout.getText();
                final String password = passwordLayout.getText();
                requestLogin(0, phone, password);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // new Handler() binds to the calling thread's looper, and onAttachedToWindow runs on the
        // main thread, so the keyboard call runs there after 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getActivity(), passwordLayout.getEditor());
            }
        }, 100);
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        phoneLayout = findViewById(R.id.cel_phone_number);
        passwordLayout = findViewById(R.id.cel_psw);
        // Reads the intent directly; fillFromIntent later sets the same text again when both
        // extras are present.
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");

        passwordLayout.maskPassword();
        phoneLayout.setText(phone);

        captchaLoginText = findViewById(R.id.tv_login_by_captcha);
        loginButton = findViewById(R.id.btn_login_password_login);
    }

    public final void requestLogin(int type, final String phone, final String password) {
        LoginApi.login(type, phone, password,
                new ResponseListener<LoginData>() {
                    @Override
                    public void onResponse(LoginData response) {
                        // The stored phone is the intent value in the phone field, not the phone
                        // parameter, and the third argument is always empty.
                        UserInfoManager.getInstance()
                                .saveUser(new UserInfo(response.getData().getToken(),
                                        UsePasswordLoginActivity.this.phone, "", response.getData().getUid()));
                        KCommonPreferences.getInstance().saveCompanyName(response.getData().getCompany_name());
                        // This callback does not finish the activity; the LoginEvent subscriber
                        // below is what calls finish.
                        Navigator.toMain();
                    }

                    @Override
                    public void onErrorResponse(int code, String message) {
                        if (KeyboardUtils.isKeyboardShown(UsePasswordLoginActivity.this)) {
                            KeyboardUtils.hideKeyboard(UsePasswordLoginActivity.this, phoneLayout);
                        }
                        ToastUtils.showToast(message, UsePasswordLoginActivity.this);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(LoginEvent loginEvent) {
        finish();
    }
}
