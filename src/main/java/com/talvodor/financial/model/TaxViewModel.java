/*
 * A ViewModel for the tax tab. loadTopData fetches the company's tax tags, and loadTodoList
 * fetches the to-dos for one tag. Both publish null on failure, so observers must tell a failed
 * load apart from data.
 */
package com.talvodor.financial.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.bean.TaxTopBean;
import com.talvodor.financial.common.bean.TaxToDoBean;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The tax tab's data: the company's tax tags and the to-dos of one tag; a failed load delivers null. */
public class TaxViewModel extends ViewModel {
    private final MutableLiveData<TaxTopBean> topData = new MutableLiveData<>();
    private final MutableLiveData<TaxToDoBean> todoData = new MutableLiveData<>();

    public LiveData<TaxTopBean> getTopData() {
        return topData;
    }

    public LiveData<TaxToDoBean> getTodoData() {
        return todoData;
    }

    public void loadTopData() {
        ReportApi.post(ApiConfig.TAX_TOP_URL, new HashMap<>(), TaxTopBean.class, new ResponseListener<TaxTopBean>() {
            @Override
            public void onResponse(TaxTopBean response) {
                topData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                topData.setValue(null);
            }
        });
    }

    public void loadTodoList(TaxTopBean.TagDTO tag) {
        HashMap<String, String> params = new HashMap<>();
        // A null tag sends an empty tag id instead of throwing.
        params.put("tag", tag == null ? "" : tag.getId());
        // Fast tag switches start parallel requests. Whichever answer arrives last becomes the
        // value, which may belong to an earlier tag than the one last asked for.
        ReportApi.post(ApiConfig.TAX_TODO_URL, params, TaxToDoBean.class, new ResponseListener<TaxToDoBean>() {
            @Override
            public void onResponse(TaxToDoBean response) {
                todoData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                todoData.setValue(null);
            }
        });
    }
}
