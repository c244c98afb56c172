/*
 * Sets the layout, hooks the toolbar's back arrow to the inherited navigationClickListener, and
 * fills the version text from the package manager.
 */
package com.talvodor.financial.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseActivity;

/**
 * Settings page: the app's name and version under a title.
 */
@Route(path = "/set/page")
public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        TextView version = findViewById(R.id.setting_version);
        try {
            // Reads this app's own package info; flags 0 asks for nothing extra.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The version name is formatted into the setting_version string.
            version.setText(getString(R.string.setting_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is printed and the version view keeps its layout text.
            e.printStackTrace();
        }
    }
}
