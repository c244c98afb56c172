/*
 * Drives the home tab end to end against the local server. It covers guest and signed-in headers,
 * pull-to-refresh, the paged notification list and tab switching during a load. It also covers
 * view recreation, company switching with success, failure and timeout, first-run guide and expiry
 * dialogs, the intro tab, the red dot count and the right-hand menu on all four tabs. Several
 * tests change server.seed in place, and because the server lives for the whole class, those
 * changes reach later tests unless they are undone.
 */
package com.talvodor.financial.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.TabTestBase;
import com.talvodor.financial.activity.SettingActivity;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.common.event.ChooseCompanyEvent;
import com.talvodor.financial.common.event.LoginEvent;
import com.talvodor.financial.event.RefreshUserDataEvent;
import com.talvodor.financial.login.LoginActivity;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.model.MainModel;
import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import config.AppConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import server.Server;

public class HomeTabTest extends TabTestBase {
    /**
     * Credentials shared by the tests that need a signed-in account with a loaded header and to-do
     * list.
     */
    static final String ADMIN = "13900000000", ADMIN_PASSWORD = "admin12345";

    @Test
    public void guestSeesTheDemoCompanyAndTheLoginButton() {
        MainActivity a = main();
        View v = a.getWindow().getDecorView();
        // The demo text appears only once the guest data has loaded, so the later checks read
        // settled views.
        assertTrue(waitFor(() -> shownTexts(v).contains("演示：上传后自动生成记账凭证")));
        assertEquals("演示数据有限公司", text(v, R.id.status_bar_title));
        // A guest gets no company dropdown arrow.
        assertFalse(v.findViewById(R.id.status_bar_arrow).isShown());
        assertTrue(text(v, R.id.header_date).contains("月"));
        // For a guest the right-hand text is a login button, and tapping it starts LoginActivity.
        v.findViewById(R.id.status_bar_right_text).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signedInShowsTheCompanyAndHeaderAndRefreshes() throws Exception {
        signIn(ADMIN, ADMIN_PASSWORD);
        MainActivity a = main();
        View v = a.getWindow().getDecorView();
        HomeListLayout list = v.findViewById(R.id.home_layout);
        // Waits until the header contact is filled and the red dot is visible, since either may
        // arrive first.
        assertTrue(waitFor(() -> text(v, R.id.header_contact).contains("0571-8800-1001") && list.redDotView.isShown()));
        assertEquals("杭州青禾商贸有限公司", text(v, R.id.status_bar_title));
        assertTrue(v.findViewById(R.id.status_bar_arrow).isShown() && v.findViewById(R.id.status_bar_right_img).isShown());
        assertTrue(text(v, R.id.header_date).contains("月"));
        // The home fragment is the manager's first fragment, and its MainModel holds the header
        // answer.
        MainModel model = ViewModelProviders.of(a.getSupportFragmentManager().getFragments().get(0)).get(MainModel.class);
        int notice = model.getHeaderLiveData().getValue().getData().getNotice();
        // The dot shows notices plus one for the unread help entry (see the red dot test); for
        // example, 4 notices show "5".
        assertEquals(String.valueOf(notice + 1), list.redDotView.getText().toString());

        // Changing the seed makes the refresh return a new contact and an empty company name.
        server.seed.companies.get(1).contact = "0571-8800-1009";
        server.seed.companies.get(1).name = "";
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe_refresh);
        // The refresh listener is private, so it is read by reflection and called directly,
        // standing in for the swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh is done once the new contact shows and the spinner has stopped.
        assertTrue(waitFor(() -> text(v, R.id.header_contact).contains("1009") && !swipe.isRefreshing()));
        // With the company name emptied, the refresh also starts a page carrying the expected
        // title.
        assertEquals("自记账", next().getStringExtra("title"));
        // Restores the seed name for later tests; the contact change stays in place.
        server.seed.companies.get(1).name = "杭州青禾商贸有限公司";
    }

    @Test
    public void notificationTabPagesToTheEndWithHelpOnPageOne() {
        signIn(ADMIN, ADMIN_PASSWORD);
        HomeListLayout list = main().findViewById(R.id.home_layout);
        // Waits for a known to-do row first, so the to-do load has finished before the tab switch.
        assertTrue(waitFor(() -> shownTexts(list).contains("补开销售发票")));
        list.notifyTab.performClick();
        assertTrue(waitFor(() -> !list.isLoading));
        // Page one holds ten notices plus the help entry as the eleventh row, at index 10.
        assertEquals(11, list.adapter.size());
        assertEquals("记账报税视频教程", list.adapter.getItem(10).getTitle().getContent());
        list.scrollView.scrollTo(0, 10000);
        // Scrolling to the bottom loads the next page, which adds two rows for 13 in all.
        assertTrue(waitFor(() -> list.adapter.size() == 13));
        assertEquals("年报提醒", list.adapter.getItem(11).getTitle().getContent());
        // Scrolling away and back to the end must not load again once the last page is in, so
        // loading stays false and the count stays 13.
        list.scrollView.scrollTo(0, 0);
        list.scrollView.scrollTo(0, 10000);
        assertFalse(list.isLoading);
        assertEquals(13, list.adapter.size());
        // Switching back to the to-do tab shows its rows again.
        list.findViewById(R.id.home_list_todo).performClick();
        assertTrue(waitFor(() -> shownTexts(list).contains("补开销售发票")));
    }

    @Test
    public void switchingTabWhileTheOldTabLoadsShowsTheNewTab() {
        signIn(ADMIN, ADMIN_PASSWORD);
        HomeListLayout list = main().findViewById(R.id.home_layout);
        assertTrue(waitFor(() -> shownTexts(list).contains("补开销售发票")));
        // Starts a new to-do load whose answer may land after the switch; the list must still end
        // with the notification tab's 11 rows and none of the to-dos.
        list.refresh(true);   // the to-dos are loading again
        list.notifyTab.performClick();
        assertTrue(waitFor(() -> !list.isLoading && list.adapter.size() == 11));
        assertFalse(shownTexts(list).contains("补开销售发票"));
    }

    @Test
    public void homeViewMadeAgainLoadsAgain() {
        MainActivity a = main();
        Fragment home = a.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> shownTexts(home.requireView()).contains("演示：上传后自动生成记账凭证")));
        // Detaching and attaching rebuilds the fragment view, and the new view must request its
        // data again instead of staying empty.
        recreateView(a, home);
        assertTrue(waitFor(() -> shownTexts(home.requireView()).contains("演示：上传后自动生成记账凭证")));
    }

    @Test
    public void pickingACompanySwitchesToItKeepingThePhone() throws Exception {
        // Signs in with an account for which the seed offers two companies.
        signIn("13800000001", "zhang12345");
        // Kept so the test can show that the switch hands out a new token.
        String token = UserInfoManager.getInstance().getToken();
        MainActivity a = main();
        View v = a.getWindow().getDecorView();
        // A reminder dialog opens for this account once the home data loads, and waiting for it
        // lets the screen settle first.
        assertTrue(waitFor(() -> dialogShows("记账提醒")));
        v.findViewById(R.id.status_bar_title).performClick();
        // Tapping the title opens the company popup, which is found as the application's latest
        // PopupWindow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = window.getContentView().findViewById(R.id.company_list);
        // Rows are added after the company list answers, so the count is polled.
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        rows.getChildAt(1).performClick();
        // The progress dialog shows at once, before any answer arrives.
        assertTrue(dialogShows("正在切换公司"));
        assertTrue(waitFor(() -> text(v, R.id.status_bar_title).equals("杭州青禾科技有限公司") && dialogShows("切换成功")));
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // The switch replaces the token but keeps the phone number saved at sign-in.
        assertNotEquals(token, user.getToken());
        assertEquals("13800000001", user.getPhoneNumber());
        // A successful switch also starts a page whose title is checked here.
        assertEquals("服务协议", next().getStringExtra("title"));
        // The success dialog closes itself within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialogShows("切换成功"));

        // With an unknown company id the switch fails with a toast and the progress dialog closes.
        EventBus.getDefault().post(new ChooseCompanyEvent("c9"));
        assertTrue(dialogShows("正在切换公司"));
        assertTrue(waitFor(() -> "切换公司失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(dialogShows("正在切换公司"));

        // With the server stopped, a socket that accepts connections but never answers takes the
        // same port, so the request hangs until the app's own time limit.
        server.stop();
        try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            EventBus.getDefault().post(new ChooseCompanyEvent("c1"));
            // After five seconds of looper time without an answer, the progress dialog is still
            // up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(dialogShows("正在切换公司"));
            // One more second closes it, so the app gives up between 5 and 6 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(dialogShows("正在切换公司"));
            // Cancelling the hung call makes it fail, which raises the test's second toast.
            OkHttpUtils.CLIENT.dispatcher().cancelAll();
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
        } finally {
            // try-with-resources closes the silent socket first, which frees the port for the
            // restarted server even when an assertion failed.
            server = Server.start(PORT);
        }
    }

    @Test
    public void newUserGetsTheGuideOnceThenTheReminderOnce() {
        signIn("13800000002", "lisi123456");
        MainActivity a = main();
        // A new account gets the guide page as soon as the home tab loads, tagged as coming from
        // home.
        Intent guide = next();
        assertTrue(guide.getStringExtra("url").endsWith("/h5/guide/start"));
        assertEquals("home", guide.getStringExtra("from"));
        MainModel model = ViewModelProviders.of(a.getSupportFragmentManager().getFragments().get(0)).get(MainModel.class);
        int[] loads = {0};
        // Counts user data answers; observeForever replays the value already loaded, so the first
        // load counts as 1.
        model.getUserLiveData().observeForever(data -> loads[0]++);
        // The first load shows no expiry dialog.
        assertFalse(dialogShows("服务已到期"));
        EventBus.getDefault().post(new RefreshUserDataEvent());
        // On the second load the expiry dialog shows, and no guide page starts again.
        assertTrue(waitFor(() -> loads[0] == 2 && dialogShows("服务已到期")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A third load adds no dialog, so the reminder appears only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        EventBus.getDefault().post(new RefreshUserDataEvent());
        assertTrue(waitFor(() -> loads[0] == 3));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A new guide url with an empty parameter makes the next load start that guide, this time
        // without the from extra.
        server.seed.guides.get(0).url = "h5/guide/next";
        server.seed.guides.get(0).parameter = "";
        EventBus.getDefault().post(new RefreshUserDataEvent());
        guide = next();
        assertTrue(guide.getStringExtra("url").endsWith("/h5/guide/next") && !guide.hasExtra("from"));
    }

    @Test
    public void newUserListOpensOnTheIntroTabAndRedrawsOnLogin() {
        signIn("13800000002", "lisi123456");
        // Marks the account as new before the activity starts, so the list opens on the intro tab.
        KCommonPreferences.get().setNewUser(true);
        HomeListLayout list = main().findViewById(R.id.home_layout);
        // The red dot count is still tracked even though the dot stays hidden in intro mode.
        assertTrue(waitFor(() -> shownTexts(list).contains("绑定银行账户") && list.redDotCount > 0));
        // In intro mode the second tab carries a different label.
        assertEquals("产品介绍", list.notifyTab.getText().toString());
        assertFalse(list.redDotView.isShown());
        list.findViewById(R.id.home_list_todo).performClick();
        assertTrue(waitFor(() -> shownTexts(list).contains("录入现金收入")));
        list.notifyTab.performClick();
        assertTrue(waitFor(() -> shownTexts(list).contains("绑定银行账户")));
        // The check runs right after posting, so the redraw to the to-do bar must happen during
        // post itself.
        list.tabIndex = 0;
        EventBus.getDefault().post(new LoginEvent());
        assertTrue(list.findViewById(R.id.home_todo_bar).isShown());
    }

    @Test
    public void redDotCountsNoticesPlusUnreadHelpAndHidesInIntro() {
        HomeListLayout list = main().findViewById(R.id.home_layout);
        // A guest list shows the dot too, once its data arrives.
        assertTrue(waitFor(() -> list.redDotView.isShown()));
        // With help unread, three notices show "4"; once help is read, they show "3".
        list.setRedDot(3);
        assertEquals("4", list.redDotView.getText().toString());
        AppConfig.getInstance().setHelpUnread(false);
        list.setRedDot(3);
        assertEquals("3", list.redDotView.getText().toString());
        // A count of zero hides the dot.
        list.setRedDot(0);
        assertFalse(list.redDotView.isShown());
        // In intro mode the dot stays hidden for any count.
        list.introMode = true;
        list.setRedDot(3);
        assertFalse(list.redDotView.isShown());
    }

    @Test
    public void rightButtonMenuOpensUnderTheButtonOnEachTab() {
        signIn(ADMIN, ADMIN_PASSWORD);
        MainActivity a = main();
        // The test relies on the manager's fragment i belonging to tab i, in this order.
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_report, R.id.main_tab_tax, R.id.main_tab_discover};
        int[] entries = {R.id.popup_help, R.id.popup_contact, R.id.popup_settings};
        // null marks the settings entry, which opens SettingActivity with no title extra.
        String[] titles = {"帮助", "联系我们", null};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            View root = a.getSupportFragmentManager().getFragments().get(i).requireView();
            // The home tab has its own status bar button id, while the other three tabs share
            // right_img.
            View button = root.findViewById(i == 0 ? R.id.status_bar_right_img : R.id.right_img);
            for (int e = 0; e < entries.length; e++) {
                button.performClick();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // The popup must show below its anchor.
                assertTrue(popup.isShowing() && !popup.isAboveAnchor());
                popup.getContentView().findViewById(entries[e]).performClick();
                // Choosing an entry closes the popup before the page starts.
                assertFalse(popup.isShowing());
                Intent page = next();
                assertEquals((titles[e] == null ? SettingActivity.class : WebViewActivity.class).getName(),
                        page.getComponent().getClassName());
                assertEquals(titles[e], page.getStringExtra("title"));
            }
        }
    }
}
