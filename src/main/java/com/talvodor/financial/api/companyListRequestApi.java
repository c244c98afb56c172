/*
 * Two thin wrappers over ReportApi.post; both send only what keyMap adds, and the second also
 * sends the chosen uid.
 */
package com.talvodor.financial.api;

import com.talvodor.financial.bean.CompanyListBean;
import com.talvodor.financial.bean.CompanyTokenInfo;

import java.util.HashMap;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/** The signed-in user's companies, and the switch to one of them (a new token for it). */
public class companyListRequestApi {

    public static void requestCompanyList(ResponseListener<CompanyListBean> listener) {
        // Empty params, so only token and sign go out.
        ReportApi.post(ApiConfig.COMPANY_LIST_URL, new HashMap<>(), CompanyListBean.class, listener);
    }

    public static void requestCompanyInfo(String uid, ResponseListener<CompanyTokenInfo> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The uid picks the company whose token info comes back as CompanyTokenInfo.
        params.put("uid", uid);
        ReportApi.post(ApiConfig.COMPANY_INFO_URL, params, CompanyTokenInfo.class, listener);
    }
}
