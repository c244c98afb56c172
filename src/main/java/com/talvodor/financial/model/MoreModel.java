package com.talvodor.financial.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvodor.financial.api.ApiFactory;
import com.talvodor.financial.api.CommonCallback;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.common.bean.UserDataBean;

import java.util.HashMap;

import for_.class_.do_.do_.if_.for__2;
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
        for__2 request = for_.class_.do_.do_.do__2.try__4();
        request.do__6(ApiConfig.USER_DATA_URL);
        request.do__7(ApiFactory.INSTANCE.keyMap(new HashMap<>(), true));
        request.do__5().if__6(new CommonCallback<>(new ResponseListener<UserDataBean>() {
            @Override
            public void onResponse(UserDataBean response) {
                userData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                LogUtils.i(TAG, "user data " + code + " " + msg);
            }
        }, UserDataBean.class));
    }
}
