package com.talvodor.financial.api;

import com.talvodor.financial.bean.CompanyListBean;
import com.talvodor.financial.bean.CompanyTokenInfo;
import com.talvodor.financial.common.bean.ResultBean;

import java.util.HashMap;

import for_.class_.do_.do_.if_.for__2;
import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The signed-in user's companies, and the switch to one of them (a new token for it). */
public class companyListRequestApi {

    public static void requestCompanyList(ResponseListener<CompanyListBean> listener) {
        post(ApiConfig.COMPANY_LIST_URL, new HashMap<>(), CompanyListBean.class, listener);
    }

    public static void requestCompanyInfo(String uid, ResponseListener<CompanyTokenInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        post(ApiConfig.COMPANY_INFO_URL, params, CompanyTokenInfo.class, listener);
    }

    private static <T extends ResultBean> void post(String url, HashMap<String, String> params, Class<T> type,
                                                    final ResponseListener<T> listener) {
        for__2 request = for_.class_.do_.do_.do__2.try__4();
        request.do__6(url);
        request.do__7(ApiFactory.INSTANCE.keyMap(params, true));
        request.do__5().if__6(new CommonCallback<T>(listener, type) {
            @Override
            public void onResponse(T response) {
                if (response.getCode() == 200) {
                    listener.onResponse(response);
                } else {
                    listener.onErrorResponse(response.getCode(), response.getMsg());
                }
            }
        });
    }
}
