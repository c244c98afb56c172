/*
 * Every url starts from the api_host string resource read through App.getContext; baseUrl adds one
 * slash and each page method appends a fixed path, so changing the resource moves every page.
 */
package com.talvodor.financial.common;

import com.talvodor.financial.R;
import com.talvodor.financial.core.App;

/**
 * The web pages the app opens. Their host is the app's one server setting (string api_host);
 * constants are paths relative to it (UrlHelper.toFullUrl prefixes the host), methods give full urls.
 */
public class UrlConfig {
    /**
     * Relative paths without a leading slash, meant for UrlHelper.toFullUrl.
     */
    public static final String BALANCE = "h5/balance";
    public static final String PACKAGE = "h5/package";
    public static final String MODIFY_PWD = "h5/user/modify_password";
    /**
     * Unlike the paths above, this already holds host plus path, built once when UrlConfig is
     * first loaded, so App.getContext must return a context by then.
     */
    public static final String USER_AGREEMENT = baseUrl() + "h5/agreement/user";

    public static String getHost() {
        return App.getContext().getString(R.string.api_host);
    }

    /** The host with a trailing slash; server-sent paths are appended to it. */
    public static String baseUrl() {
        // A path such as "h5/staff" lands right after the one slash added here, so api_host itself
        // should not end with one.
        return getHost() + "/";
    }

    public static String getGuideHost() {
        // Guide and agreement pages share the same base as every other page.
        return baseUrl();
    }

    public static String getAgreementHost() {
        return baseUrl();
    }

    public static String getSelfBookkeepingUrl() {
        return baseUrl() + "h5/self_bookkeeping";
    }

    public static String getOweMoneyHelpUrl() {
        return baseUrl() + "h5/help/owe_money";
    }

    public static String getOweInvoiceHelpUrl() {
        return baseUrl() + "h5/help/owe_invoice";
    }

    public static String getStatementUrl() {
        return baseUrl() + "h5/statement";
    }

    public static String companyUrl() {
        return baseUrl() + "h5/company";
    }

    public static String accountInfoUrl() {
        return baseUrl() + "h5/account";
    }

    public static String staffUrl() {
        return baseUrl() + "h5/staff";
    }

    public static String contactUrl() {
        return baseUrl() + "h5/contact";
    }

    public static String helpUrl() {
        return baseUrl() + "h5/route?page=help";
    }

    public static String ukeyUrl() {
        return baseUrl() + "h5/ukey";
    }

    public static String payrollUrl() {
        return baseUrl() + "h5/payroll";
    }
}
