/*
 * Logs in with a phone number alone through LoginApi.superLogin. A click takes the number from the
 * field and rejects anything not exactly 11 characters with a toast. On success it saves the
 * token, phone and uid through UserInfoManager and the company name through KCommonPreferences,
 * then opens the main route and finishes. On failure the keyboard is hidden if it is showing and
 * the server message is toasted.
 */
package com.talvodor.financial.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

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
import com.toolkit.KeyboardUtils;
import com.library.common.ToastUtils;
import lib.support.listener.ResponseListener;

@Route(path = "/user4/super_login/password")
public class SuperLoginActivity extends BaseActivity {

    public Button loginButton;
    public CombineEditLayout phoneLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_login_password);

        initViews();
        setupListeners();
    }

    public final void setupListeners() {
        loginButton.setOnClickListener(v -> loginWithPhone(phoneLayout.getText()));
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        phoneLayout = findViewById(R.id.cel_phone_number);
        loginButton = findViewById(R.id.btn_login_password_login);
    }

    public final void loginWithPhone(String phone) {
        // Only the length is checked: 10 or 12 characters are refused, while any 11 characters are
        // sent.
        if (phone.length() != 11) {
            ToastUtils.showToast("手机号位数不够", SuperLoginActivity.this);
            return;
        }

        LoginApi.superLogin(phone, new ResponseListener<LoginData>() {
            @Override
            public void onResponse(LoginData response) {
                // The phone stored is the one validated above, and the third UserInfo argument is
                // always the empty string here.
                UserInfoManager.getInstance().saveUser(new UserInfo(response.getData().getToken()
                        , phone, ""
                        , response.getData().getUid()));
                KCommonPreferences.getInstance().saveCompanyName(response.getData().getCompany_name());
                ARouter.getInstance().build("/main/index")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                // Finishing after starting the main route removes this screen from the back stack.
                finish();
            }

            @Override
            public void onErrorResponse(int code, String message) {
                // The keyboard is hidden only when it is showing; the message is then toasted
                // whatever the error code.
                if (KeyboardUtils.isKeyboardShown(SuperLoginActivity.this)) {
                    KeyboardUtils.hideKeyboard(SuperLoginActivity.this, phoneLayout);
                }

                ToastUtils.showToast(message, SuperLoginActivity.this);
            }
        });
    }
}
