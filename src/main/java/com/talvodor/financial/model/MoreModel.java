/*
 * A ViewModel that reloads the user data for the more tab and publishes each parsed answer as it
 * arrives. Unlike MainModel.requestUserData, it stores nothing in KCommonPreferences and publishes
 * even an answer whose data is null.
 */
package com.talvodor.financial.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.common.bean.UserDataBean;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The more tab's user data of the current company, in its LiveData. */
public class MoreModel extends ViewModel {
    private static final String TAG = "MoreModel";

    private final MutableLiveData<UserDataBean> userData = new MutableLiveData<>();

    public MutableLiveData<UserDataBean> getUserData() {
        return userData;
    }

    public void refreshUser() {
        ReportApi.post(ApiConfig.USER_DATA_URL, new HashMap<>(), UserDataBean.class, new ResponseListener<UserDataBean>() {
            @Override
            public void onResponse(UserDataBean response) {
                userData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                // On failure only a log line is written, so the previous value stays.
                LogUtils.i(TAG, "user data " + code + " " + msg);
            }
        });
    }
}
