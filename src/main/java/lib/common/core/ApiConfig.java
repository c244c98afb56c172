/*
 * Builds every endpoint address once, when the class is first used, by joining the api_host string
 * resource with a fixed path. isDebug reads the debuggable flag of the installed app instead of
 * any setting kept here.
 */
package lib.common.core;

import android.content.pm.ApplicationInfo;

import com.talvodor.financial.R;
import com.talvodor.financial.core.App;

/** The app's one server setting (string resource api_host) and the endpoints under it. */
public final class ApiConfig {
    /**
     * Read through App.getContext() during class initialisation, so the application context must
     * exist before any constant of this class is touched. The host cannot change while the process
     * runs.
     */
    public static final String HOST = App.getContext().getString(R.string.api_host);

    // accounts
    public static final String REGISTER_CHECK_URL = HOST + "/user/isRegister";
    /**
     * Each path starts with a slash and is appended straight after HOST, so a host ending in a
     * slash would produce a double slash in every address.
     */
    public static final String SEND_CAPTCHA_URL = HOST + "/user/sendCaptcha";
    public static final String CHECK_CAPTCHA_URL = HOST + "/user/checkCaptcha";
    public static final String REGISTER_URL = HOST + "/user/register";
    public static final String LOGIN_URL = HOST + "/user/login";
    public static final String SUPER_LOGIN_URL = HOST + "/user/superLogin";
    public static final String LOGOUT_URL = HOST + "/user/logout";
    public static final String COMPANY_LIST_URL = HOST + "/company/list";
    public static final String COMPANY_INFO_URL = HOST + "/company/switch";
    // home and more
    public static final String HOME_PAGE_URL = HOST + "/home/page";
    public static final String HOME_HEADER_URL = HOST + "/home/header";
    public static final String USER_DATA_URL = HOST + "/user/data";
    public static final String TODO_LIST_URL = HOST + "/todo/list";
    public static final String NOTIFY_LIST_URL = HOST + "/todo/notifyList";
    public static final String GUIDE_LIST_URL = HOST + "/todo/guideList";
    public static final String TODO_TAB_EVENT_URL = HOST + "/todo/tabEvent";
    // report
    public static final String REPORT_URL = HOST + "/report/month";
    public static final String TAX_INFO_URL = HOST + "/report/taxInfo";
    public static final String BILL_LIST_URL = HOST + "/bill/list";
    public static final String DEBT_LIST_URL = HOST + "/bill/debts";
    // tax and discover
    public static final String TAX_TOP_URL = HOST + "/tax/top";
    public static final String TAX_TODO_URL = HOST + "/tax/todoList";
    public static final String DISCOVER_TODO_URL = HOST + "/discover/todoList";

    private ApiConfig() {
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed application's flags, which is fixed by the
     * build rather than switched at runtime.
     */
    public static boolean isDebug() {
        return (App.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
