/*
 * A ViewModel for the report tab with two independent loads, each publishing through its own
 * LiveData. loadReport shows the server's message as a toast on failure and keeps the old table.
 * loadTaxInfo sends no parameters and publishes null on failure, so its observers must handle
 * null.
 */
package com.talvodor.financial.model;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.library.common.ToastUtils;
import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.common.bean.TableBean;
import com.talvodor.financial.common.bean.TaxTypeInfoBean;
import com.talvodor.financial.core.App;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/**
 * Loads the report tab's period data and its tax estimates from the server.
 */
public class ReportModel extends ViewModel implements LifecycleObserver {
    private final MutableLiveData<TableBean> reportData = new MutableLiveData<>();
    private final MutableLiveData<TaxTypeInfoBean> taxInfoData = new MutableLiveData<>();

    public LiveData<TableBean> getReportData() {
        return reportData;
    }

    public LiveData<TaxTypeInfoBean> getTaxInfoData() {
        return taxInfoData;
    }

    /**
     * day 0 asks for the whole month.
     */
    public void loadReport(int year, int month, int day) {
        // All three values are sent as plain decimal strings; month 3 becomes "3", not "03", and
        // day 0 becomes "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        params.put("day", String.valueOf(day));
        // Repeated calls run in parallel, and the last answer to arrive becomes the table, even if
        // it belongs to an earlier period.
        ReportApi.post(ApiConfig.REPORT_URL, params, TableBean.class, new ResponseListener<TableBean>() {
            @Override
            public void onResponse(TableBean response) {
                reportData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                // The toast uses the application instance, so it does not depend on an activity
                // still being alive when the error arrives.
                ToastUtils.show(msg, App.getInstance());
            }
        });
    }

    public void loadTaxInfo() {
        ReportApi.post(ApiConfig.TAX_INFO_URL, new HashMap<>(), TaxTypeInfoBean.class, new ResponseListener<TaxTypeInfoBean>() {
            @Override
            public void onResponse(TaxTypeInfoBean response) {
                taxInfoData.setValue(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                taxInfoData.setValue(null);
            }
        });
    }
}
