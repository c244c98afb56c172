/*
 * Base class for callbacks that expect an InvoiceCategoryBean. It reads the body as text, logs it
 * through DebugLogger and parses it with JsonUtils.fromJson, leaving onResponse and onError to
 * subclasses. Any failure while reading or parsing is printed, and the method then returns null.
 */
package com.talvodor.financial.api;

import okhttp3.Response;

import com.talvodor.financial.bean.InvoiceCategoryBean;

import lib.common.core.log.DebugLogger;
import lib.common.core.util.JsonUtils;

import com.zhy.http.okhttp.callback.Callback;

public abstract class InvoiceTypeCallback extends Callback<InvoiceCategoryBean> {
    @Override
    public InvoiceCategoryBean parseNetworkResponse(Response response)  {
        try{
            String s = response.body().string();
            DebugLogger.log("parseNetworkResponse", s);
            return JsonUtils.fromJson(s, InvoiceCategoryBean.class);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;

    }

}
