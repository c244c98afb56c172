/*
 * Checks MainActivity's More tab for guests and signed-in users. Each test opens the main page,
 * switches tabs to the second fragment and reads its views, the pages its rows start and the
 * analytics events it records. Texts come from the test server's seed data, so a test that edits
 * the seed puts it back in finally, and a test that stops the server starts it again on PORT.
 */
package com.talvodor.financial.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.TabTestBase;
import com.talvodor.financial.activity.SettingActivity;
import com.talvodor.financial.common.AccountState;
import com.talvodor.financial.event.RefreshUserEvent;
import com.talvodor.financial.login.LoginActivity;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.model.MoreModel;
import com.talvodor.financial.web.WebViewActivity;
import com.talvodor.financial.widget.GroupButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.Server;

public class MoreTabTest extends TabTestBase {
    /**
     * Clicking the tab adds the More fragment, which the tests then read as fragment index 1.
     */
    static View more(MainActivity a) {
        a.findViewById(R.id.main_tab_more).performClick();
        return a.getSupportFragmentManager().getFragments().get(1).requireView();
    }

    /**
     * Each row opens a page that gets its title as the "title" extra of the started Intent.
     */
    static String title(View view) {
        view.performClick();
        return next().getStringExtra("title");
    }

    @Test
    public void guestSeesTheRenewPromptAndTheLoginEntry() {
        MainActivity a = main();
        View v = more(a);
        GroupButton pay = v.findViewById(R.id.btn_pay);
        // A guest sees the renew prompt and demo company data, with the consult and password rows
        // hidden.
        assertTrue(waitFor(() -> "请续费".equals(pay.getDescription())));
        assertTrue(text(v, R.id.tv_company_info).startsWith("演示数据有限公司"));
        assertFalse(v.findViewById(R.id.ll_consult).isShown() || v.findViewById(R.id.modify_pwd).isShown());
        assertEquals("注册/登录", text(v, R.id.register_item));
        v.findViewById(R.id.register_item).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Choosing register/login from a guest main page opens login and finishes the main page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedInShowsPackageCardAndCompanyAndOpensThem() {
        signIn("13800000001", "zhang12345");
        View v = more(main());
        GroupButton pay = v.findViewById(R.id.btn_pay), card = v.findViewById(R.id.btn_head_card);
        assertTrue(waitFor(() -> "120天后到期".equals(pay.getDescription())));
        assertEquals("标准版", pay.getTitle());
        assertEquals("杭州青禾商贸有限公司 · 王芳", text(v, R.id.tv_company_info));
        assertEquals("好友注册后双方各得30天服务", card.getDescription());
        assertEquals("退出登录", text(v, R.id.register_item));
        // Events are cleared first so the contains checks only see the clicks that follow.
        StatService.clear();
        assertEquals("邀请好友", title(card));
        assertTrue(StatService.getEvents().contains("invitation_click "));
        assertEquals("余额", title(pay));
        assertEquals("公司资料", title(v.findViewById(R.id.tv_company_info)));

        View website = v.findViewById(R.id.website);
        // A long press copies the short site address and toasts "copied"; a plain click opens the
        // full https address.
        website.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("www.ledger-app.example/more", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("网址已复制", ShadowToast.getTextOfLatestToast());
        website.performClick();
        assertEquals("https://www.ledger-app.example/?more", next().getStringExtra("url"));
        v.findViewById(R.id.tv_bbs).performClick();
        assertTrue(StatService.getEvents().contains("bbs_click 创业朋友圈 1"));
    }

    @Test
    public void viewMadeAgainTakesTheUserDataThatFollows() throws Exception {
        signIn("13800000001", "zhang12345");
        MainActivity a = main();
        View v = more(a);
        assertTrue(waitFor(() -> text(v, R.id.tv_company_info).startsWith("杭州青禾商贸有限公司")));
        // The view is made again before the seed changes, so the new view must take user data
        // posted after it was made.
        recreateView(a, a.getSupportFragmentManager().getFragments().get(1));
        server.seed.companies.get(1).name = "杭州青禾新材料有限公司";
        try {
            Thread.sleep(1100);   // past the refresh throttle
            EventBus.getDefault().post(new RefreshUserEvent());
            assertTrue(waitFor(() -> text(v, R.id.tv_company_info).startsWith("杭州青禾新材料有限公司")));
        } finally {
            server.seed.companies.get(1).name = "杭州青禾商贸有限公司";
        }
    }

    @Test
    public void rowsOpenThePagesOfTheirTags() {
        signIn("13800000001", "zhang12345");
        View v = more(main());
        ViewGroup first = v.findViewById(R.id.ll_first_card);
        // The consult row and the six children of the first card appear only once signed-in user
        // data has arrived.
        assertTrue(waitFor(() -> v.findViewById(R.id.ll_consult).isShown() && first.getChildCount() == 6));
        int[] rows = {R.id.modify_pwd, R.id.u_key, R.id.staff_item, R.id.payroll_item, R.id.consult_item,
                R.id.help_item, R.id.contact_us_item};
        String[] titles = {"修改密码", "U盾管理", "员工管理", "薪资管理", "财税顾问", "帮助中心", "联系我们"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(titles[i], title(v.findViewById(rows[i])));
        }
        // The fifth and sixth children of the first card are menus added with that data, opening
        // invoices and social insurance.
        assertEquals("发票管理", title(first.getChildAt(4)));
        assertEquals("社保公积金", title(first.getChildAt(5)));
        v.findViewById(R.id.about_item).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void userRefreshesAtMostOnceASecondAndAddsMenusOnce() throws Exception {
        MainActivity a = main();
        View v = more(a);
        // Counts every user-data answer from the fragment's own MoreModel.
        MoreModel model = ViewModelProviders.of(a.getSupportFragmentManager().getFragments().get(1)).get(MoreModel.class);
        int[] answers = {0};
        model.getUserData().observeForever(data -> answers[0]++);
        EventBus.getDefault().post(new RefreshUserEvent());
        assertTrue(waitFor(() -> answers[0] == 1));
        // Sleeping past one second with no event shows no answer comes by itself. The next event
        // refreshes again, and the card still has six children, so menus are not added twice.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers[0]);
        EventBus.getDefault().post(new RefreshUserEvent());
        assertTrue(waitFor(() -> answers[0] == 2));
        assertEquals(6, ((ViewGroup) v.findViewById(R.id.ll_first_card)).getChildCount());
    }

    @Test
    public void logoutClearsTheUserAndOpensLoginEvenWhenTheServerFails() throws Exception {
        // Runs with the server up and then stopped, to show logout clears the user and opens login
        // whatever the server answers.
        for (boolean fail : new boolean[] {false, true}) {
            signIn("13800000001", "zhang12345");
            MainActivity a = main();
            more(a).findViewById(R.id.register_item).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The logout dialog cannot be cancelled, so only its buttons close it.
            assertFalse(shadowOf(dialog).isCancelable());
            if (fail) {
                server.stop();
            }
            dialog.findViewById(R.id.dialog_positive).performClick();
            assertTrue(waitFor(a::isFinishing));
            if (fail) {
                server = Server.start(PORT);
            }
            assertTrue(AccountState.isGuest() && UserInfoManager.getInstance().getToken().isEmpty());
            Intent login = next();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void webPageShowsTheTitleAndLoadsTheUrl() {
        ARouter.getInstance().build("/web/webview").withString("title", "帮助").withString("url", "http://127.0.0.1/h5").navigation();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        assertEquals("帮助", ((Toolbar) page.findViewById(R.id.web_toolbar)).getTitle().toString());
        // The shadow WebView records the last URL asked for, so the check needs no network.
        assertEquals("http://127.0.0.1/h5", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsPageShowsTheAppNameAndVersion() {
        ARouter.getInstance().build("/set/page").navigation();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        assertTrue(shownTexts(page.getWindow().getDecorView()).containsAll(Arrays.asList("设置", "财务助手", "版本 1.0")));
    }
}
