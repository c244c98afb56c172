package com.talvodor.financial.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.common.bean.DiscoverToDoBean;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The discover tab's to-do list; a failed load delivers null. */
public class DiscoverModel extends ViewModel {
    private final MutableLiveData<DiscoverToDoBean> todoLiveData = new MutableLiveData<>();

    public LiveData<DiscoverToDoBean> getTodoLiveData() {
        return todoLiveData;
    }

    public void requestTodoList() {
        // Each call starts a new request. When several are in flight, whichever answer arrives
        // last becomes the value.
        ReportApi.post(ApiConfig.DISCOVER_TODO_URL, new HashMap<>(), DiscoverToDoBean.class, new ResponseListener<DiscoverToDoBean>() {
            @Override
            public void onResponse(DiscoverToDoBean response) {
                todoLiveData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                todoLiveData.setValue(null);
            }
        });
    }
}
