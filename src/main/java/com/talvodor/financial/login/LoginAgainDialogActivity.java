/*
 * Dialog-style screen whose only way out is its confirm button, since back presses are swallowed.
 * The window width is set to 80% of the screen width, for example 864 px on a 1080 px screen, with
 * the int cast dropping any fraction.
 */
package com.talvodor.financial.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseActivity;

import com.toolkit.ScreenUtils;

@Route(path = "/user3/login/loginAgainDialog")
public class LoginAgainDialogActivity extends BaseActivity {

    public TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_again_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8F);
        window.setAttributes(layoutParams);

        confirmButton = findViewById(R.id.tv_login_again_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public final void dismissDialog() {
        finish();
    }

    /**
     * Empty override stops the default finish, so pressing back leaves the screen open.
     */
    @Override
    public void onBackPressed() {
    }
}
