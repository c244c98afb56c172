/*
 * Phone-number entry step of the login flow. The number field enables the login button according
 * to the current country code. A click asks HomePageApi whether the number is registered:
 * registered numbers go on to UsePasswordLoginActivity with the phone and code, while other
 * numbers get a dialog offering the registration route. A code and phone passed in the launching
 * intent prefill the form, and the screen closes itself when a LoginEvent is posted.
 */
package com.talvodor.financial.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.api.HomePageApi;
import com.talvodor.financial.base.BaseActivity;
import com.talvodor.financial.bean.TestRegister;
import com.talvodor.financial.widget.CombineEditLayout;

import com.talvodor.financial.common.dialog.FCommonDialog;
import com.talvodor.financial.common.event.LoginEvent;
import com.core.app.text.SimpleTextWatcher;
import com.toolkit.KeyboardUtils;
import com.library.common.ToastUtils;
import lib.support.listener.ResponseListener;
import com.library.common.thread.MainHandler;

@Route(path = "/user2/login/phone")
public class LoginActivity extends BaseActivity {

    public Button loginButton;
    public CombineEditLayout phoneLayout;
    /**
     * Country code without the plus sign. It defaults to 86, is replaced by the intent's code, and
     * selects the length rule in the phone watcher.
     */
    public String countryCode = "86";
    public CombineEditLayout countryCodeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        countryCodeLayout = findViewById(R.id.cel_country_code);
        phoneLayout = findViewById(R.id.cel_phone);
        phoneLayout.setInputType(InputType.TYPE_CLASS_PHONE);
        loginButton = findViewById(R.id.btn_login_sure);

        // Listeners are bound before fillFromIntent so that setting the prefilled number runs the
        // watcher and sets the button state.
        bindListeners();

        fillFromIntent();
    }

    public final void fillFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("code") && intent.hasExtra("phone")) {
            String code = intent.getStringExtra("code");
            String phoneNum = intent.getStringExtra("phone");
            // Assigned before setText so the watcher triggered by setText validates against the
            // new code.
            countryCode = code;
            countryCodeLayout.setText("中国");
            phoneLayout.setTitle(String.format("+%s", code));
            phoneLayout.setText(phoneNum);
        }
    }

    public final void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                checkPhoneRegistered();
            }
        });
        phoneLayout.getEditor().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // For code 86 the number must be exactly 11 characters: "13800138000" enables the
                // button, while a 10- or 12-character number disables it. Any other code needs at
                // least 6 characters, so "123456" enables the button and "12345" disables it. The
                // rule reads countryCode at each change, not when the watcher is added.
                if ("86".equals(countryCode)) {
                    if (11 == phone.length()) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                } else {
                    if (phone.length() > 5) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Delayed by 100 ms after the window is attached, so the keyboard request reaches the
        // phone editor once the window exists.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getActivity(), phoneLayout.getEditor());
            }
        }, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(LoginEvent loginEvent) {
        finish();
    }

    /**
     * Guards against overlapping registration checks. It is set before the request and cleared in
     * both callbacks, so if neither callback runs it stays true and every later click only shows
     * the toast.
     */
    public boolean submitting;

    @SuppressLint("CheckResult")
    public final void checkPhoneRegistered() {
        if (submitting) {
            ToastUtils.showToast("不要点那么快嘛", LoginActivity.this);
            return;
        }

        submitting = true;
        // Captured as final so the callback forwards the number that was checked, even if the
        // field is edited while the request is pending.
        final String phone = phoneLayout.getText();
        HomePageApi.testRegister(phone, new ResponseListener<TestRegister>() {
            @Override
            public void onResponse(TestRegister response) {
                submitting = false;
                // Only the string "1" counts as registered; any other value shows the
                // not-registered dialog.
                if ("1".equals(response.getData().getIs_register())) {
                    //注册了
                    Intent intent = new Intent(LoginActivity.this, UsePasswordLoginActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", countryCode);
                    startActivity(intent);
                } else {
                    //未注册
                    showNotRegisteredDialog();
                }
            }

            @Override
            public void onErrorResponse(int code, String message) {
                submitting = false;
                ToastUtils.showToast(message, LoginActivity.this);
            }
        });
    }

    public final void showNotRegisteredDialog() {
        FCommonDialog commonDialog = new FCommonDialog(LoginActivity.this);
        commonDialog.setMessage(getString(R.string.login_phone_not_register_msg));
        commonDialog.setNegativeButton(getString(R.string.login_phone_not_register_reset), null);
        commonDialog.setPositiveButton(getString(R.string.title_activity_register),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The registration route receives the typed phone, the current code and
                        // the text of the country field under the same phone and code keys this
                        // screen reads from its own intent, plus a name key.
                        ARouter.getInstance()
                                .build("/user5/register/phone")
                                .withString("phone", phoneLayout.getText())
                                .withString("code", countryCode)
                                .withString("name", countryCodeLayout.getText())
                                .navigation();
                    }
                });
        commonDialog.show();
    }
}
