/*
 * Drives the login and registration pages through Robolectric against the local test server. Each
 * test opens a page by its route, types into CombineEditLayout fields and clicks. It then checks
 * the next started Intent, toasts, inline errors and the signed-in state in UserInfoManager. The
 * helpers chain together: open navigates through ARouter, next waits for the application's next
 * started Intent, and start builds the activity that Intent names, so a test can follow one page
 * into the next. Tests that stop the shared server start it again on PORT in a finally block,
 * because the tests after them expect it running.
 */
package com.talvodor.financial.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.AppTestBase;
import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.api.CommonCallback;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.common.bean.ResultBean;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.register.RegisterActivity;
import com.talvodor.financial.server.ServerApiTest;
import com.talvodor.financial.web.WebViewActivity;
import com.talvodor.financial.widget.CombineEditLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.sun.net.httpserver.HttpServer;

import okhttp3.Request;
import server.Server;

/** Login and registration as a user runs them, pages opened by their routes; then the rules they rest on. */
public class LoginTest extends AppTestBase {

    /** Opens the page at the route as the app does (ARouter through the Application), with string extras. */
    static <A extends Activity> A open(String route, String... extras) throws Exception {
        // Extras come in key/value pairs, so open(route, "phone", "13800000001", "code", "86")
        // adds two extras, and an odd count fails at extras[i + 1] with an
        // ArrayIndexOutOfBoundsException.
        Postcard postcard = ARouter.getInstance().build(route);
        for (int i = 0; i < extras.length; i += 2) {
            postcard.withString(extras[i], extras[i + 1]);
        }
        // Navigation only records the start on the shadow application; the page is built
        // afterwards from that Intent by start(next()).
        postcard.navigation();
        return start(next());
    }

    /**
     * Waits instead of reading once because some pages start the next activity only after a server
     * answer. The one-element array lets the lambda hand its result out. Each call consumes the
     * Intent it returns, so a test that skips one reads the older Intent on its next call.
     */
    static Intent next() {
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return started[0];
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A start(Intent intent) throws Exception {
        // Loading the class named by the Intent's component lets start build whatever page was
        // routed to. setup() takes it through create, start and resume and makes it visible.
        return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static void type(CombineEditLayout layout, String text) {
        // Setting the editor text fires its text watchers, which is what the button-enabling
        // checks depend on.
        layout.getEditor().setText(text);
    }

    static void assertToast(String text) {
        // The text is also the failure message; waiting matters because the toast may follow a
        // network answer.
        assertTrue(text, waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    static void assertShowsError(CombineEditLayout layout, String text) {
        // Both the visibility and the text must match, so an error that is showing with other text
        // does not pass.
        assertTrue(text, waitFor(() -> layout.isErrorShowing() && text.equals(layout.errorView.getText().toString())));
    }

    static Intent assertOpensMain(String uid) {
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The main page must be started with FLAG_ACTIVITY_CLEAR_TASK, which removes the login
        // pages from the task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(uid, UserInfoManager.getInstance().getUid());
        assertFalse(UserInfoManager.getInstance().getToken().isEmpty());
        return intent;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void phoneEntry() throws Exception {
        LoginActivity a = open("/user2/login/phone");
        type(a.phoneLayout, "13800000001");
        // The second click comes straight after the first and is refused with the "don't click so
        // fast" toast, while the first still goes on to the password page.
        a.loginButton.performClick();
        a.loginButton.performClick();
        assertEquals("不要点那么快嘛", ShadowToast.getTextOfLatestToast());
        // 13800000001 is registered on the test server, so entry leads to password login carrying
        // the number and the default country code 86.
        Intent password = next();
        assertEquals(UsePasswordLoginActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("13800000001 86", password.getStringExtra("phone") + " " + password.getStringExtra("code"));

        // An unregistered number raises a dialog instead; its positive button opens registration
        // with the number filled in and +86 as the prefix.
        type(a.phoneLayout, "13700000000");
        a.loginButton.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        RegisterActivity register = start(next());
        assertEquals("13700000000", register.phoneLayout.getText());
        assertEquals("+86", register.phoneLayout.titleView.getText().toString());
    }

    @Test
    public void passwordLogin() throws Exception {
        // The entry page is opened first so the test can check that a successful login finishes it
        // as well as the password page.
        LoginActivity entry = open("/user2/login/phone");
        UsePasswordLoginActivity a = open("/user4/login/password", "phone", "13800000001", "code", "86");
        a.captchaLoginText.performClick();
        Intent code = next();
        assertEquals(UseSMSLoginActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000001 86", code.getStringExtra("phone") + " " + code.getStringExtra("code"));

        // Asking the editor for an input connection fills EditorInfo, whose class bits show a
        // plain text keyboard rather than a numeric one.
        EditorInfo keyboard = new EditorInfo();
        a.passwordLayout.getEditor().onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        type(a.passwordLayout, "wrong12345");
        a.loginButton.performClick();
        // A wrong password gets one combined message for phone or password, without saying which
        // was wrong.
        assertToast("手机号或密码错误");
        type(a.passwordLayout, "zhang12345");
        a.loginButton.performClick();
        MainActivity main = start(assertOpensMain("u1001"));
        assertEquals("13800000001", UserInfoManager.getInstance().getUserInfo().getPhoneNumber());
        assertEquals("杭州青禾商贸有限公司", KCommonPreferences.get().getCompanyName());
        assertTrue(a.isFinishing() && entry.isFinishing());
        // The company name is searched for among all texts shown in the main window, because it
        // arrives after the page is built.
        assertTrue(waitFor(() -> shownTexts(main.getWindow().getDecorView()).contains("杭州青禾商贸有限公司")));
    }

    @Test
    public void codeLogin() throws Exception {
        UseSMSLoginActivity a = open("/user1/login/captcha", "phone", "13800000002", "code", "86");
        // Right after opening, the server has issued no code. Idling the main looper for 500 ms
        // lets the page send one without any click.
        assertNull(server.lastCode("13800000002"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(waitFor(() -> a.captchaLayout.captchaCountdownView.isShown()));
        String countdown = a.captchaLayout.captchaCountdownView.getText().toString();
        // One more second of looper time must change the countdown text, which proves the
        // countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(countdown, a.captchaLayout.captchaCountdownView.getText().toString());
        // The code is read back from the test server, so the test does not depend on how codes are
        // generated.
        type(a.captchaLayout, server.lastCode("13800000002"));
        a.nextButton.performClick();
        assertOpensMain("u1002");

        // A number the server refuses gets captcha_send_error inline on the code field rather than
        // as a toast.
        UseSMSLoginActivity unknown = open("/user1/login/captcha", "phone", "13700000009", "code", "86");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertShowsError(unknown.captchaLayout, text(R.string.captcha_send_error));
    }

    @Test
    public void adminLogin() throws Exception {
        // Signs in as the admin account first; the super login page then signs in as a registered
        // phone without its password.
        ServerApiTest.signIn("13900000000", "admin12345");
        SuperLoginActivity a = open("/user4/super_login/password");
        type(a.phoneLayout, "1380000000");
        a.loginButton.performClick();
        // Ten digits gets the "not enough digits" toast straight away, before any request, so it
        // is read directly rather than waited for.
        assertEquals("手机号位数不够", ShadowToast.getTextOfLatestToast());
        type(a.phoneLayout, "13700000000");
        a.loginButton.performClick();
        assertToast("该手机号未注册");
        type(a.phoneLayout, "13800000001");
        a.loginButton.performClick();
        assertOpensMain("u1001");
        assertEquals("13800000001", UserInfoManager.getInstance().getUserInfo().getPhoneNumber());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginAgainDialog() throws Exception {
        LoginAgainDialogActivity a = open("/user3/login/loginAgainDialog");
        // The window width must be 80% of the screen width, with 1 pixel allowed for rounding.
        // Back leaves the page open; only the confirm button finishes it.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels * 0.8, a.getWindow().getAttributes().width, 1);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.confirmButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void register() throws Exception {
        RegisterActivity a = open("/user5/register/phone");
        a.userAgreementText.performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The agreement link opens the web page with UrlConfig.USER_AGREEMENT as its url extra.
        assertEquals(UrlConfig.USER_AGREEMENT, web.getStringExtra("url"));
        type(a.phoneLayout, "13800000001");
        a.existAccountText.performClick();
        // "Existing account" hands the typed number to the login page.
        assertEquals("13800000001", ((LoginActivity) start(next())).phoneLayout.getText());

        // With the agreement box unchecked, sending a code puts the tip on the phone field, and
        // Next shows the same tip as a toast.
        a.verificationCodeLayout.captchaSendView.performClick();
        assertShowsError(a.phoneLayout, text(R.string.register_disagree_user_agreement_tip));
        a.nextButton.performClick();
        assertEquals(text(R.string.register_disagree_user_agreement_tip), ShadowToast.getTextOfLatestToast());
        a.agreementCheckBox.setChecked(true);
        a.verificationCodeLayout.captchaSendView.performClick();
        // 13800000001 is already registered, so sending a code shows a dialog. The wait also
        // requires that dialog to have a positive button, which leads to login.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // A fresh number takes the whole path: code sent, code typed from the server, an
        // 8-character password, then Next.
        type(a.phoneLayout, "13700000001");
        a.verificationCodeLayout.captchaSendView.performClick();
        assertTrue(waitFor(() -> a.verificationCodeLayout.captchaCountdownView.isShown()));
        type(a.verificationCodeLayout, server.lastCode("13700000001"));
        type(a.passwordLayout, "pass1234");
        a.nextButton.performClick();
        // The uid is made by the server, so the test waits for any non-empty one and then checks
        // the main page was opened for it.
        assertTrue(waitFor(() -> !UserInfoManager.getInstance().getUid().isEmpty()));
        assertOpensMain(UserInfoManager.getInstance().getUid());
        assertEquals("13700000001", UserInfoManager.getInstance().getUserInfo().getPhoneNumber());
        assertTrue(a.isFinishing());
    }

    /** Buttons enable: phone entry at 11 digits for +86, more than 5 elsewhere; password at 8; code at 4; registration with all three. */
    @Test
    public void buttonEnabling() throws Exception {
        // Built without extras, so the prefix is +86 and only exactly 11 digits enable the button:
        // 10 and 12 digits leave it off.
        LoginActivity entry = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(entry.loginButton.isEnabled());
        for (String phone : new String[] {"1380000000", "13800000001", "138000000012"}) {
            type(entry.phoneLayout, phone);
            assertEquals(phone, phone.length() == 11, entry.loginButton.isEnabled());
        }
        // With country code 852 a 6-digit number is enough to enable the button, but 5 digits are
        // not.
        LoginActivity abroad = open("/user2/login/phone", "phone", "123456", "code", "852");
        assertTrue(abroad.loginButton.isEnabled());
        type(abroad.phoneLayout, "12345");
        assertFalse(abroad.loginButton.isEnabled());

        UsePasswordLoginActivity password = open("/user4/login/password", "phone", "13800000001", "code", "86");
        type(password.passwordLayout, "1234567");
        assertFalse(password.loginButton.isEnabled());
        type(password.passwordLayout, "12345678");
        assertTrue(password.loginButton.isEnabled());

        UseSMSLoginActivity sms = open("/user1/login/captcha", "phone", "13800000001", "code", "86");
        type(sms.captchaLayout, "123");
        assertFalse(sms.nextButton.isEnabled());
        type(sms.captchaLayout, "1234");
        assertTrue(sms.nextButton.isEnabled());

        // Registration needs the phone, a 4-digit code and a password of at least 8 characters.
        // The password is cut to 15 characters, so 17 typed keep "pass1234pass123" and the button
        // stays enabled.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register.phoneLayout, "13700000002");
        type(register.verificationCodeLayout, "123");
        type(register.passwordLayout, "pass1234");
        assertFalse(register.nextButton.isEnabled());
        type(register.verificationCodeLayout, "1234");
        assertTrue(register.nextButton.isEnabled());
        type(register.passwordLayout, "pass123");
        assertFalse(register.nextButton.isEnabled());
        type(register.passwordLayout, "pass1234pass12345");
        assertEquals("pass1234pass123", register.passwordLayout.getText());
        assertTrue(register.nextButton.isEnabled());
        type(register.phoneLayout, "");
        assertFalse(register.nextButton.isEnabled());
    }

    /** The code must have 4 digits and have been sent; Chinese in a password is cleared; wrong codes and failed registrations show where the user looks. */
    @Test
    public void codeAndPasswordChecks() {
        UseSMSLoginActivity sms = Robolectric.buildActivity(UseSMSLoginActivity.class,
                new Intent().putExtra("phone", "13800000001").putExtra("code", "86")).setup().get();
        type(sms.captchaLayout, "123");
        sms.nextButton.performClick();
        // A 3-digit code is refused on the page before any request and shown inline on the code
        // field.
        assertShowsError(sms.captchaLayout, text(R.string.login_captcha_format_error));

        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.agreementCheckBox.setChecked(true);
        type(a.phoneLayout, "13700000003");
        type(a.verificationCodeLayout, "123");
        a.nextButton.performClick();
        // On registration the same format error appears as a toast; a well-formed code for a
        // number that was never sent one gets get_captcha_error.
        assertEquals(text(R.string.login_captcha_format_error), ShadowToast.getTextOfLatestToast());
        type(a.verificationCodeLayout, "1234");
        a.nextButton.performClick();
        assertEquals(text(R.string.get_captcha_error), ShadowToast.getTextOfLatestToast());
        // Chinese characters clear the whole password and bring the verify_chinese_error toast.
        type(a.passwordLayout, "abc中文");
        assertEquals(text(R.string.verify_chinese_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", a.passwordLayout.getText());

        a.verificationCodeLayout.captchaSendView.performClick();
        assertTrue(waitFor(() -> server.lastCode("13700000003") != null));
        // Picks a code that surely differs from the one issued: 1111 when the server sent 0000,
        // and 0000 otherwise.
        type(a.verificationCodeLayout, "0000".equals(server.lastCode("13700000003")) ? "1111" : "0000");
        a.nextButton.performClick();
        assertShowsError(a.verificationCodeLayout, "验证码错误");
        type(a.passwordLayout, "pass1234");
        // register is called directly with a key the server does not know, so the expiry message
        // lands on the password field.
        a.register("stale key");
        assertShowsError(a.passwordLayout, "验证已过期，请重新获取验证码");
    }

    /** CommonCallback: unresolved host 2, timeout 3, anything else and unreadable answers -1; RegisterActivity shows -1 and the server's messages. */
    @Test
    public void errorCodeMapping() throws Exception {
        // Collects each error as "code message;" so the whole mapping can be checked in order with
        // one comparison.
        StringBuilder heard = new StringBuilder();
        CommonCallback<ResultBean> callback = new CommonCallback<>(new lib.support.listener.ResponseListener<ResultBean>() {
            public void onResponse(ResultBean response) {
            }

            public void onErrorResponse(int code, String message) {
                heard.append(code).append(' ').append(message).append(';');
            }
        }, ResultBean.class);
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        // Expected order: 2 for an unresolved host, 3 for a timeout, -1 for other IOExceptions
        // including one with no message, and -1 for a null response.
        callback.onError(request, new UnknownHostException("Unable to resolve host \"x\""));
        callback.onError(request, new SocketTimeoutException("timeout"));
        callback.onError(request, new java.io.IOException("Failed to connect"));
        callback.onError(request, new java.io.IOException());
        callback.onResponse(null);
        assertEquals("2 网络不可用，请检查网络连接;3 连接超时，请稍后再试;-1 未知错误，请稍后再试;-1 未知错误，请稍后再试;"
                + "-1 未知错误，请稍后再试;", heard.toString());

        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        a.agreementCheckBox.setChecked(true);
        // With no phone typed, the server's own "missing parameter: phone" message is shown
        // unchanged on the phone field.
        a.verificationCodeLayout.captchaSendView.performClick();
        assertShowsError(a.phoneLayout, "缺少参数: phone");
        // With the server stopped the request cannot connect, which ends in app_un_know_error.
        server.stop();
        HttpServer garbled = null;
        try {
            type(a.phoneLayout, "13700000004");
            a.verificationCodeLayout.captchaSendView.performClick();
            assertShowsError(a.phoneLayout, text(R.string.app_un_know_error));
            // A latch at zero lets this server answer at once with HTML. The client cannot read
            // that body, so it reports the unknown error toast.
            garbled = answering("<html>busy</html>", new CountDownLatch(0), new ArrayList<>());
            UsePasswordLoginActivity login = open("/user4/login/password", "phone", "13800000001", "code", "86");
            type(login.passwordLayout, "zhang12345");
            login.loginButton.performClick();
            assertToast("未知错误，请稍后再试");
        } finally {
            if (garbled != null) {
                garbled.stop(0);
            }
            // Started again in finally so a failed assertion still leaves the server running for
            // later tests.
            server = Server.start(PORT);
        }
    }

    /** Answers left for a page that was left: the phone check is let go, the registration still signs in. */
    @Test
    public void answersAfterTheRegistrationPageIsLeft() throws Exception {
        server.stop();
        CountDownLatch answer = new CountDownLatch(1);
        List<String> asked = new ArrayList<>();
        // The latch holds every answer until released. The body uses single-quoted JSON, which the
        // client must read for u9009 to be signed in.
        HttpServer late = answering("{'code':200,'data':{'is_register':0,'token':'t9','uid':'u9009'}}", answer, asked);
        try {
            ActivityController<RegisterActivity> check = Robolectric.buildActivity(RegisterActivity.class).setup();
            check.get().agreementCheckBox.setChecked(true);
            type(check.get().phoneLayout, "13700000007");
            check.get().verificationCodeLayout.captchaSendView.performClick();
            // This page is destroyed while its isRegister request is held, so that answer later
            // arrives for a page that no longer exists and is dropped.
            check.pause().stop().destroy();
            ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
            type(register.get().phoneLayout, "13700000007");
            register.get().register("key");
            register.pause().stop().destroy();
            // Releasing the latch answers both held requests. The register answer still signs the
            // user in with its page gone, and asked shows each path was called once, in order.
            answer.countDown();
            assertTrue(waitFor(() -> "u9009".equals(UserInfoManager.getInstance().getUid())));
            assertEquals("13700000007", UserInfoManager.getInstance().getUserInfo().getPhoneNumber());
            assertEquals(List.of("/user/isRegister", "/user/register"), asked);
        } finally {
            late.stop(0);
            server = Server.start(PORT);
        }
    }

    /** Stands in for the server on its port: each request, once answer is let go, gets body. */
    static HttpServer answering(String body, CountDownLatch answer, List<String> asked) throws IOException {
        // Binds the same PORT as the shared server, so that server must be stopped before this is
        // called.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", exchange -> {
            // Paths are recorded before waiting, so a test can see what was asked while the
            // answers are still held.
            asked.add(exchange.getRequestURI().getPath());
            try {
                answer.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the body.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, since the UTF-8 body may hold multi-byte characters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        return http;
    }
}
