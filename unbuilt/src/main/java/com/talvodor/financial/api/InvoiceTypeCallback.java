package com.talvodor.financial.api;

import byte_.package_;

import com.talvodor.financial.bean.InvoiceCategoryBean;

import lib.common.core.log.DebugLogger;
import lib.common.core.util.JsonUtils;

import for_.class_.do_.do_.for_.do__2;

/**
 * Subclasses supply the result handling. This class only parses the body, logging it in every
 * build, and yields null when reading or parsing throws.
 */
public abstract class InvoiceTypeCallback extends do__2<InvoiceCategoryBean> {
    @Override
    public InvoiceCategoryBean parseNetworkResponse(package_ response)  {
        try{
            String s = response.do__7().case__4();
            DebugLogger.log("parseNetworkResponse", s);
            return JsonUtils.fromJson(s, InvoiceCategoryBean.class);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;

    }

}
