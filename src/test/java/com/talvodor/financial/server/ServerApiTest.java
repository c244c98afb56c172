/*
 * Runs the app's own api classes, models and HTTP helper against the server replacement, one test
 * per area: accounts, home, report, tax and discover, bills and debts. Answer records the single
 * callback of an async call, and ok or error waits for it. value waits for LiveData, so each
 * assertion runs only after the call has finished. signIn stores the returned token the way the
 * login pages do, and later calls send it. The order inside a test matters, because the server's
 * token state changes with logins, company switches and logout.
 */
package com.talvodor.financial.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.talvodor.financial.AppTestBase;
import com.talvodor.financial.api.*;
import com.talvodor.financial.bean.*;
import com.talvodor.financial.common.bean.*;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.model.*;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;
import service.TodoApi;

/** The server replacement driven through the app's own api classes and models: one test per group. */
public class ServerApiTest extends AppTestBase {

    /** Hears the one answer of an api call. */
    static class Answer<T> implements ResponseListener<T> {
        /**
         * Set by onResponse. Stays null when the call fails.
         */
        T data;
        String error;
        /**
         * Set by either callback; the helpers wait on this, not on data, since a success may carry
         * null data.
         */
        boolean done;

        public void onResponse(T response) {
            data = response;
            done = true;
        }

        public void onErrorResponse(int code, String message) {
            error = message;
            done = true;
        }

        T ok() {
            assertTrue(waitFor(() -> done));
            // The error message is also the assertion message, so a failed call reports the
            // server's reason.
            assertNull(error, error);
            return data;
        }

        /**
         * Waits for the answer and returns the message without checking it; null means the call
         * succeeded.
         */
        String error() {
            assertTrue(waitFor(() -> done));
            return error;
        }
    }

    /** Signs in through the app's login api and stores the user as the login pages do. */
    public static void signIn(String phone, String password) {
        Answer<LoginData> login = new Answer<>();
        // The leading 0 is passed as the app's login screen passes it; a failed login fails at
        // ok().
        LoginApi.login(0, phone, password, login);
        LoginData.DataBean data = login.ok().getData();
        // Only the token, phone and uid go into the stored user, and later api calls authenticate
        // with that token.
        UserInfoManager.getInstance().saveUser(new UserInfo(data.getToken(), phone, "", data.getUid()));
    }

    /**
     * Waits for the first non-null value. An earlier value already set would end the wait at once.
     */
    static <T> T value(LiveData<T> live) {
        assertTrue(waitFor(() -> live.getValue() != null));
        return live.getValue();
    }

    /** A form POST through the app's HTTP helper, read as its api classes read answers. */
    static String post(String url, Map<String, String> params) {
        Answer<ResultBean> answer = new Answer<>();
        // Reads the answer through CommonCallback as ResultBean, so a failing code arrives as an
        // error and the message read is the success message.
        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback<>(answer, ResultBean.class));
        return answer.ok().getMsg();
    }

    /**
     * Returns a code other than the given one: 1111 when given 0000, and 0000 otherwise.
     */
    static String otherThan(String code) {
        return "0000".equals(code) ? "1111" : "0000";
    }

    /**
     * Asks for the user data and returns only the error, which shows whether the stored token is
     * still accepted.
     */
    static String userDataError() {
        Answer<UserDataBean> answer = new Answer<>();
        new MainModel().requestUserData(answer);
        return answer.error();
    }

    @Test
    public void accounts() {
        Answer<TestRegister> registered = new Answer<>();
        HomePageApi.testRegister("13800000001", registered);
        assertEquals("1", registered.ok().getData().getIs_register());
        Answer<RegisterDetectBean> free = new Answer<>();
        new PhoneRegisterApi().IsRegister("13700000201", free);
        assertEquals(0, free.ok().getData().getIs_register());
        // The register check rejects a key that was not issued for this phone.
        assertEquals("校验失败", post(ApiConfig.REGISTER_CHECK_URL, Map.of("phone", "13700000201", "r", "1", "key", "bad")));
        // keyMap signs the parameters; changing page afterwards makes the signature no longer
        // match.
        Map<String, String> signed = ApiFactory.INSTANCE.keyMap(new HashMap<>(Map.of("page", "1")), true);
        signed.put("page", "2");
        assertEquals("签名错误", post(ApiConfig.NOTIFY_LIST_URL, signed));

        String code = server.sendCode("13700000201");
        Answer<CaptchaBean> wrongCode = new Answer<>();
        // A code that differs from the one just sent must be refused.
        new PhoneRegisterApi().checkCaptcha("13700000201", otherThan(code), wrongCode);
        assertEquals("验证码错误", wrongCode.error());
        Answer<CaptchaBean> check = new Answer<>();
        new PhoneRegisterApi().checkCaptcha("13700000201", code, check);
        Answer<RegisterResultBean> staleKey = new Answer<>();
        // A key that check never issued is reported as an expired check.
        new PhoneRegisterApi().register("13700000201", code, "pass1234", "stale", staleKey);
        assertEquals("验证已过期，请重新获取验证码", staleKey.error());
        Answer<RegisterResultBean> register = new Answer<>();
        // The key from the successful check is what lets registration through.
        new PhoneRegisterApi().register("13700000201", code, "pass1234", check.ok().getData().getKey(), register);
        String uid = register.ok().getData().getUid();
        String code2 = server.sendCode("13700000202");
        Answer<CaptchaBean> check2 = new Answer<>();
        new LoginApi().checkCaptcha("13700000202", code2, check2);
        Answer<RegisterResultBean> register2 = new Answer<>();
        // The LoginApi route registers too, and its answer already carries a token.
        new LoginApi().register("13700000202", code2, "pass5678", check2.ok().getData().getKey(), register2);
        assertFalse(register2.ok().getData().getToken().isEmpty());

        Answer<LoginData> wrongPassword = new Answer<>();
        LoginApi.login(0, "13700000201", "pass12345", wrongPassword);
        assertEquals("手机号或密码错误", wrongPassword.error());
        Answer<LoginData> unknownPhone = new Answer<>();
        LoginApi.login(0, "13700000299", "pass1234", unknownPhone);
        assertEquals("该手机号未注册", unknownPhone.error());
        Answer<LoginData> codeLogin = new Answer<>();
        // Login by phone code also refuses a code other than the last one sent.
        HomePageApi.loginWithPhoneCode(1, "1", "13700000202", otherThan(server.sendCode("13700000202")), codeLogin);
        assertEquals("验证码错误", codeLogin.error());

        signIn("13700000201", "pass1234");
        Answer<LoginData> notAdmin = new Answer<>();
        // Only an admin account may use superLogin; the signed-in user here is not one.
        LoginApi.superLogin("13800000001", notAdmin);
        assertEquals("没有权限", notAdmin.error());
        signIn("13900000000", "admin12345");
        Answer<LoginData> asUser = new Answer<>();
        LoginApi.superLogin("13700000201", asUser);
        // The admin's superLogin answers with the target user's uid, the same uid registration
        // returned.
        assertEquals(uid, asUser.ok().getData().getUid());

        // After logout, the token still stored on the device is refused.
        ApiFactory.INSTANCE.logout().blockingFirst();
        assertEquals("登录已失效，请重新登录", userDataError());
    }

    /**
     * Returns the home header after checking that the home data, loaded by the same call, has a
     * non-empty QR code hash.
     */
    static HomeHeaderBean.DataBean header() {
        MainModel model = new MainModel();
        model.requestHomeData();
        assertFalse(value(model.getHomeLiveData()).getData().getQrcode_md5().isEmpty());
        return value(model.getHeaderLiveData()).getData();
    }

    static List<Integer> todoRedDots() {
        TodoApi api = new TodoApi();
        api.loadTodoList();
        // One red-dot flag per to-do entry, in list order.
        return value(api.todoResult()).getData().getList().stream().map(HomeToDoBean.ListBean::getRed_dot).collect(Collectors.toList());
    }

    @Test
    public void home() {
        Answer<UserDataBean> guest = new Answer<>();
        new MainModel().requestUserData(guest);
        // A guest gets the demo company's user data, but the company list needs a signed-in user.
        assertEquals("演示数据有限公司", guest.ok().getData().getCompany_info().getCompany_name());
        Answer<CompanyListBean> guestList = new Answer<>();
        companyListRequestApi.requestCompanyList(guestList);
        assertEquals("请先登录", guestList.error());

        signIn("13800000001", "zhang12345");
        assertEquals("0571-8800-1001", header().getContact());
        assertEquals(12, header().getNotice());
        // Fetching notice page 2 lowers the unread count in the header from 12 to 10. Its first
        // entry and is-end flag come back as "1".
        HomeToDoBean.DataBean page2 = ApiFactory.INSTANCE.getNotifyList("2").blockingFirst().getData();
        assertEquals("年报提醒 1", page2.getList().get(0).getTitle().getContent() + " " + page2.getIsEnd());
        assertEquals(10, header().getNotice());
        assertEquals(List.of(1, 1, 1, 0), todoRedDots());
        // The to-do tab event clears every red dot.
        ApiFactory.INSTANCE.todoTabEvent().blockingFirst();
        assertEquals(List.of(0, 0, 0, 0), todoRedDots());

        Answer<CompanyListBean> list = new Answer<>();
        companyListRequestApi.requestCompanyList(list);
        // Each company name is followed by its current flag; only the first is current.
        assertEquals("杭州青禾商贸有限公司1 杭州青禾科技有限公司0", list.ok().getData().getList().stream()
                .map(company -> company.getCompany_name() + company.getCurrent()).collect(Collectors.joining(" ")));
        Answer<CompanyTokenInfo> unknownCompany = new Answer<>();
        // c3 is not among this user's companies, so switching to it fails.
        companyListRequestApi.requestCompanyInfo("c3", unknownCompany);
        assertEquals("公司不存在", unknownCompany.error());
        Answer<CompanyTokenInfo> toC2 = new Answer<>();
        companyListRequestApi.requestCompanyInfo("c2", toC2);
        assertEquals("杭州青禾科技有限公司", toC2.ok().getData().getCompany_name());
        // Switching company makes the old token stale until the token from the switch answer is
        // stored.
        assertEquals("登录已失效，请重新登录", userDataError());
        UserInfoManager.getInstance().setToken(toC2.data.getData().getToken());
        Answer<UserDataBean> user = new Answer<>();
        new MainModel().requestUserData(user);
        assertEquals("杭州青禾科技有限公司", user.ok().getData().getCompany_info().getCompany_name());
        Answer<CompanyTokenInfo> back = new Answer<>();
        // Switching back to c1 must succeed with the new token stored.
        companyListRequestApi.requestCompanyInfo("c1", back);
        back.ok();
    }

    @Test
    public void report() {
        signIn("13800000001", "zhang12345");
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        ReportModel model = new ReportModel();
        // Day 0 asks for the whole month.
        model.loadReport(lastMonth.getYear(), lastMonth.getMonthValue(), 0);
        TableBean.DataBean month = value(model.getReportData()).getData();
        // Amounts are in cents: 4710000 is 47,100.00.
        assertEquals(4710000, month.getMonth_balance().getIncome());
        assertEquals(2248000, month.getMonth_balance().getPay());
        assertEquals(1890000, month.getOwe_stock().getNot_received_money());
        ReportModel toDay10 = new ReportModel();
        // Day 10 limits the totals to the month's first ten days.
        toDay10.loadReport(lastMonth.getYear(), lastMonth.getMonthValue(), 10);
        TableBean.MonthBalanceBean part = value(toDay10.getReportData()).getData().getMonth_balance();
        assertEquals("2600000 1300000", part.getIncome() + " " + part.getPay());
        // Month 13 gives no LiveData value; the model reports the error by toast.
        new ReportModel().loadReport(lastMonth.getYear(), 13, 0);
        assertTrue(waitFor(() -> "日期错误".equals(ShadowToast.getTextOfLatestToast())));
        model.loadTaxInfo();
        assertEquals(LocalDate.now().getYear() + "年增值税", value(model.getTaxInfoData()).getData().getZzsEstimate().getTitle());
    }

    /**
     * Loads the to-dos of one tax tag, or of none when tag is null, through a fresh model.
     */
    static TaxToDoBean.DataBean taxTodos(TaxTopBean.TagDTO tag) {
        TaxViewModel model = new TaxViewModel();
        model.loadTodoList(tag);
        return value(model.getTodoData()).getData();
    }

    @Test
    public void taxAndDiscover() {
        signIn("13800000001", "zhang12345");
        TaxViewModel model = new TaxViewModel();
        model.loadTopData();
        List<TaxTopBean.TagDTO> tags = value(model.getTopData()).getData().getTag();
        assertEquals("增值税 企业所得税 个人所得税", tags.stream().map(TaxTopBean.TagDTO::getName).collect(Collectors.joining(" ")));
        TaxToDoBean.DataBean vat = taxTodos(tags.get(0));
        // show_tag 1 comes with a list; the VAT tag has two to-dos.
        assertEquals("1 增值税申报 发票认证", vat.getShow_tag() + vat.getTag_list().stream()
                .map(todo -> " " + todo.getTitle().getContent()).collect(Collectors.joining()));
        // Without a tag, show_tag is 2 and the answer carries a message in place of a list.
        assertEquals("2 该税种不适用于本公司", taxTodos(null).getShow_tag() + " " + taxTodos(null).getNot_tag_msg());
        DiscoverModel discover = new DiscoverModel();
        discover.requestTodoList();
        assertEquals(3, value(discover.getTodoLiveData()).getData().size());

        signIn("13800000002", "lisi123456");
        // For the second user's company, the same VAT tag gives the zero-declaration message.
        assertEquals("本公司为零申报企业，暂无报税待办", taxTodos(tags.get(0)).getNot_tag_msg());
    }

    /**
     * params are alternating keys and values, so their number must be even; a duplicate key keeps
     * the last value.
     */
    static <T extends ResultBean> Answer<T> reportPost(String url, Class<T> type, String... params) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        Answer<T> answer = new Answer<>();
        ReportApi.post(url, map, type, answer);
        return answer;
    }

    @Test
    public void billsAndDebts() {
        signIn("13800000001", "zhang12345");
        // Cash (type 1) pay (direction 1) bills, two per page. The last element is the page
        // number.
        String[] cashPay = {"type", "1", "direction", "1", "date_type", "0", "order_type", "", "page_size", "2", "page", "1"};
        BillListBean.DataBean page1 = reportPost(ApiConfig.BILL_LIST_URL, BillListBean.class, cashPay).ok().getData();
        assertEquals("现金支出 共3笔，收入0.00元，支出9,380.00元", page1.getTitle() + " " + page1.getDescription());
        cashPay[cashPay.length - 1] = "2";
        BillListBean.DataBean page2 = reportPost(ApiConfig.BILL_LIST_URL, BillListBean.class, cashPay).ok().getData();
        // has_more is 1 on page 1 and 0 on page 2. The cents 420000 + 420000 + 98000 = 938000 give
        // the 9,380.00 total in the description.
        assertEquals("1 420000 420000", page1.getHas_more() + amounts(page1));
        assertEquals("0 98000", page2.getHas_more() + amounts(page2));

        // Direction 5 is not received: one counterparty owing 1890000 cents over 2 bills, the same
        // total as the report's not_received_money.
        CompanyDebtBean.DataBean notReceived = reportPost(ApiConfig.DEBT_LIST_URL, CompanyDebtBean.class, "direction", "5").ok().getData();
        assertEquals("苏州乐家超市有限公司 1890000 2", notReceived.getList().stream()
                .map(debt -> debt.getName() + " " + debt.getAmount() + " " + debt.getCount()).collect(Collectors.joining(";")));
        // Direction 7 is outside the accepted values and is rejected as a bad parameter.
        assertEquals("参数格式错误: direction", reportPost(ApiConfig.DEBT_LIST_URL, CompanyDebtBean.class, "direction", "7").error());
    }

    static String amounts(BillListBean.DataBean page) {
        return page.getList().stream().map(bill -> " " + bill.getAmount()).collect(Collectors.joining());
    }
}
