/*
 * Sends a form POST through OkHttpUtils with params run through ApiFactory.keyMap. CommonCallback
 * parses the answer into the caller's ResultBean subtype; this override only sorts the parsed
 * answer by its code.
 */
package com.talvodor.financial.api;

import com.talvodor.financial.common.bean.ResultBean;

import java.util.HashMap;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import lib.support.listener.ResponseListener;

/**
 * Form POST to an endpoint with the account's keys (report, bills, debts, tax, discover, company list,
 * codes, home header and lists, user data); code 200 goes to onResponse, any other code to
 * onErrorResponse with the server's msg.
 */
public class ReportApi {
    public static <T extends ResultBean> void post(String url, HashMap<String, String> params, Class<T> type,
                                                   final ResponseListener<T> listener) {
        PostFormBuilder request = OkHttpUtils.post();
        request.url(url);
        // keyMap writes into params itself, so the caller's map gains token and sign.
        request.params(ApiFactory.INSTANCE.keyMap(params, true));
        request.build().execute(new CommonCallback<T>(listener, type) {
            @Override
            public void onResponse(T response) {
                // A null parse result goes to CommonCallback's own onResponse, not to either
                // listener method here.
                if (response == null) {
                    super.onResponse(null);
                } else if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    listener.onErrorResponse(response.getCode(), response.getMsg());
                }
            }
        });
    }
}
