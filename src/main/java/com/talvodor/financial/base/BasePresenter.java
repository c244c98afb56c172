/*
 * Holds the view between attachView and detachView and provides the send-code request that the
 * login and register presenters share. sendCaptcha posts through ReportApi and reports success or
 * failure to onCaptchaSent, which subclasses override. Results that arrive after detachView has
 * cleared the view are dropped.
 */
package com.talvodor.financial.base;

import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.common.bean.ResultBean;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** A presenter of an MVPBaseActivity: the activity hands itself in as the view while it lives. */
public abstract class BasePresenter<V> {
    /**
     * Null before attachView and after detachView; subclasses must check it in late callbacks.
     */
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** Sends a code of the given type to the phone; onCaptchaSent tells how it went while a view is attached. */
    protected void sendCaptcha(int type, String phone) {
        HashMap<String, String> params = new HashMap<>();
        // The params map holds only strings, so the type number is sent as text.
        params.put("type", type + "");
        params.put("phone", phone);
        // r is the current time in milliseconds, so the params differ on each request.
        params.put("r", System.currentTimeMillis() + "");
        ReportApi.post(ApiConfig.SEND_CAPTCHA_URL, params, ResultBean.class, new ResponseListener<ResultBean>() {
            @Override
            public void onResponse(ResultBean response) {
                // Only while attached; a detached presenter gets no onCaptchaSent.
                if (view != null) {
                    onCaptchaSent(true);
                }
            }

            @Override
            public void onErrorResponse(int code, String message) {
                if (view != null) {
                    onCaptchaSent(false);
                }
            }
        });
    }

    /**
     * Does nothing by default, so a presenter that never sends a code can skip it.
     */
    protected void onCaptchaSent(boolean sent) {
    }
}
