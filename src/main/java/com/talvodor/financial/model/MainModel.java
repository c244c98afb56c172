/*
 * A ViewModel for the home tab that holds three LiveData, exposed as mutable so callers can also
 * set them. requestHomeData starts two independent requests, each of which publishes only on
 * success; failures are only logged and leave the old value. requestUserData first writes the
 * company name, status and new-user flag into KCommonPreferences, then publishes, then forwards to
 * the optional listener, so listener code can already read the stored values.
 */
package com.talvodor.financial.model;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvodor.financial.api.HomePageApi;
import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.bean.Home;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.common.bean.HomeHeaderBean;
import com.talvodor.financial.common.bean.UserDataBean;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.preferences.KCommonPreferences;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The home tab's data: home page, header and user data of the current company, each in its LiveData. */
public class MainModel extends ViewModel implements LifecycleObserver {
    private static final String TAG = "MainModel";

    private final MutableLiveData<Home> homeLiveData = new MutableLiveData<>();
    private final MutableLiveData<HomeHeaderBean> headerLiveData = new MutableLiveData<>();
    private final MutableLiveData<UserDataBean> userLiveData = new MutableLiveData<>();

    public MutableLiveData<Home> getHomeLiveData() {
        return homeLiveData;
    }

    public MutableLiveData<HomeHeaderBean> getHeaderLiveData() {
        return headerLiveData;
    }

    public MutableLiveData<UserDataBean> getUserLiveData() {
        return userLiveData;
    }

    /** Loads the home page and the header. */
    public void requestHomeData() {
        // The token is read from UserInfoManager at call time, so it is an empty string when no
        // user has been saved.
        HomePageApi.homePage(UserInfoManager.getInstance().getToken(), new ResponseListener<Home>() {
            @Override
            public void onResponse(Home response) {
                homeLiveData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                LogUtils.i(TAG, "home page " + code + " " + msg);
            }
        });
        // Sent without waiting for the home page, so either answer may arrive first.
        ReportApi.post(ApiConfig.HOME_HEADER_URL, new HashMap<>(), HomeHeaderBean.class, new ResponseListener<HomeHeaderBean>() {
            @Override
            public void onResponse(HomeHeaderBean response) {
                headerLiveData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                LogUtils.i(TAG, "header " + code + " " + msg);
            }
        });
    }

    /**
     * Loads the user data; the company name, user status and new-user flag are stored before the
     * data is handed on. The listener, when given, hears the result too.
     */
    public void requestUserData(final ResponseListener<UserDataBean> listener) {
        ReportApi.post(ApiConfig.USER_DATA_URL, new HashMap<>(), UserDataBean.class, new ResponseListener<UserDataBean>() {
            @Override
            public void onResponse(UserDataBean response) {
                // A parsed answer without data is handled as a failure. It goes to onErrorResponse
                // with the server's code and message, so nothing is stored, the LiveData is not
                // updated, and the listener hears an error.
                if (response.getData() == null) {
                    onErrorResponse(response.getCode(), response.getMsg());
                    return;
                }
                // Stored before setValue, so observers, and UserState.isNewUser, already see the
                // new values when the data arrives.
                KCommonPreferences.get().setCompanyName(response.getData().getCompany_info().getCompany_name());
                KCommonPreferences.get().setUserStatus(response.getData().getUser_info().getStatus());
                // Only a new_user of 1 stores true; any other value, such as 0 or 2, stores false.
                KCommonPreferences.get().setNewUser(response.getData().getUser_info().getNew_user() == 1);
                userLiveData.setValue(response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                // Nothing is published on error, and the LiveData keeps the last good answer.
                LogUtils.i(TAG, "user data " + code + " " + msg);
                if (listener != null) {
                    listener.onErrorResponse(code, msg);
                }
            }
        });
    }
}
