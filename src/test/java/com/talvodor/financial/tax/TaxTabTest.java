/*
 * Checks the tax tab and the discover tab of MainActivity against the seeded server. It covers tag
 * selection, to-do loading, server messages in place of lists, and reloads by swipe, RefreshEvent
 * and company change. open selects a tab by index and finds the view of the fragment of the given
 * class. signInAt gives a seed user a token at a chosen company, so tags and to-dos follow that
 * company. addTodo puts new server data in place before a reload. swipe calls the refresh listener
 * as a swipe would, and tests wait on the shown texts because every load answers asynchronously.
 */
package com.talvodor.financial.tax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.TabTestBase;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.common.event.RefreshEvent;
import com.talvodor.financial.fragment.DiscoverFragment;
import com.talvodor.financial.fragment.TaxFragmentNew;
import com.talvodor.financial.manager.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.Seed;

public class TaxTabTest extends TabTestBase {
    /**
     * The failure toast the tabs show when a load fails.
     */
    private static final String FAILED = "获取数据出错，请稍后再试";

    /** Opens MainActivity's tab and gives the view of its fragment. */
    private static View open(int index, Class<?> fragment) {
        MainActivity activity = main();
        activity.selectTab(index);
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment::isInstance).findFirst().get().getView();
    }

    /** Stores the seed user as signed in at the company, with a token the server knows; gives the token. */
    private static String signInAt(String phone, String company) {
        Seed.User user = server.seed.users.stream().filter(u -> u.phone.equals(phone)).findFirst().get();
        Seed.Company at = server.seed.companies.stream().filter(c -> c.id.equals(company)).findFirst().get();
        // A token minted by the server for this user and company, so no login call is needed.
        String token = server.newToken(user, at);
        UserInfoManager.getInstance().saveUser(new UserInfo(token, phone, user.name, user.uid));
        return token;
    }

    private static void addTodo(String area, String tag, String title) {
        Seed.Todo todo = new Seed.Todo();
        todo.area = area;
        todo.tag = tag;
        todo.title = title;
        // Every added to-do gets the same link; only its area, tag and title matter to these
        // tests.
        todo.href = "h5/x";
        server.seed.todos.add(todo);
    }

    private static SwipeRefreshLayout swipe(View tab) throws Exception {
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh);
        // setRefreshing alone never calls the listener, so the private one is read by reflection
        // and called.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    private static boolean shows(View view, String text) {
        return shownTexts(view).contains(text);
    }

    @Test
    public void taxTabLoadsTheSelectedTagsTodos() throws Exception {
        View tab = open(2, TaxFragmentNew.class);
        View list = tab.findViewById(R.id.tax_todo_layout);
        View loading = list.findViewById(R.id.tax_list_loading);
        // Loading is visible right after the tab opens, before the first tag's to-dos arrive.
        assertTrue(loading.isShown());
        assertTrue(waitFor(() -> shows(list, "增值税申报") && shows(list, "发票认证") && !loading.isShown()));
        ViewGroup tags = tab.findViewById(R.id.tax_header_tags);
        assertEquals(List.of("增值税", "企业所得税", "个人所得税"), shownTexts(tags));
        assertTrue(tags.getChildAt(0).isSelected());

        tags.getChildAt(1).performClick();
        // The tap selects the tag and shows loading at once, before any answer.
        assertTrue(loading.isShown() && tags.getChildAt(1).isSelected());
        // The second tag's list holds exactly one to-do, title and line.
        assertTrue(waitFor(() -> shownTexts(list).equals(List.of("企业所得税预缴", "按季度预缴，年度汇算清缴"))));
        addTodo("tax", "cit", "汇算清缴");
        // A swipe reloads the current tag, so the to-do added for it appears alongside the old
        // one.
        swipe(tab);
        assertTrue(waitFor(() -> shows(list, "汇算清缴") && shows(list, "企业所得税预缴")));
        addTodo("tax", "cit", "季度预缴");
        EventBus.getDefault().post(new RefreshEvent());
        assertTrue(waitFor(() -> shows(list, "季度预缴")));

        // An unknown token makes every call fail.
        UserInfoManager.getInstance().setToken("gone");
        tags.getChildAt(2).performClick();
        assertTrue(waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()) && !loading.isShown()));
        swipe(tab);   // the tags fail too
        // With the token refused, a swipe reloads the tags as well, and loading shows until that
        // request fails too.
        assertTrue(loading.isShown());
        assertTrue(waitFor(() -> !loading.isShown()));
    }

    @Test
    public void showTag2OrAnEmptyListShowsTheServersMessage() {
        String general = signInAt("13800000001", "c2");
        View tab = open(2, TaxFragmentNew.class);
        View list = tab.findViewById(R.id.tax_todo_layout);
        TextView noData = tab.findViewById(R.id.no_data_page);
        ViewGroup tags = tab.findViewById(R.id.tax_header_tags);
        // A company at c2 has a fourth tag; index 3 exists only there.
        assertTrue(waitFor(() -> shows(list, "一般纳税人增值税申报")));
        tags.getChildAt(3).performClick();   // 印花税: no to-dos
        // An empty list hides the list view and shows the no-data text in its place.
        assertTrue(waitFor(() -> noData.isShown() && !list.isShown()));
        assertEquals("当前税种暂无待办", noData.getText().toString());
        // The fragment is not rebuilt; the next tap simply sends the new token.
        signInAt("13800000002", "c3");   // a zero-declaration company: show_tag 2
        tags.getChildAt(0).performClick();
        assertTrue(waitFor(() -> "本公司为零申报企业，暂无报税待办".equals(noData.getText().toString())));
        UserInfoManager.getInstance().setToken(general);
        tags.getChildAt(0).performClick();
        // Back on the general company, the first tag's list returns and the no-data text hides.
        assertTrue(waitFor(() -> list.isShown() && !noData.isShown()));
    }

    @Test
    public void refreshFallsBackToTheHeadersTag() throws Exception {
        signInAt("13800000001", "c2");
        View tab = open(2, TaxFragmentNew.class);
        View list = tab.findViewById(R.id.tax_todo_layout);
        ViewGroup tags = tab.findViewById(R.id.tax_header_tags);
        assertTrue(waitFor(() -> shows(list, "一般纳税人增值税申报")));
        addTodo("tax", "vat", "进项转出");
        EventBus.getDefault().post(new RefreshEvent());   // no tag tapped: the header's selection
        assertTrue(waitFor(() -> shows(list, "进项转出")));

        tags.getChildAt(3).performClick();
        assertTrue(waitFor(() -> !list.isShown()));
        signInAt("13800000001", "c1");   // a small taxpayer has no 印花税: the first tag is selected again
        swipe(tab);
        // After the switch to c1 the tags reload as three, so the old selection at index 3 no
        // longer exists.
        assertTrue(waitFor(() -> shows(list, "增值税申报") && tags.getChildCount() == 3));
        assertTrue(tags.getChildAt(0).isSelected());
    }

    @Test
    public void discoverListLoadsOnOpenAndRefreshAndRowsOpenTheirLinks() throws Exception {
        View tab = open(3, DiscoverFragment.class);
        View list = tab.findViewById(R.id.tax_todo_layout);
        View loading = list.findViewById(R.id.tax_list_loading);
        assertTrue(loading.isShown());
        assertTrue(waitFor(() -> shownTexts(list).equals(List.of("小规模纳税人减免政策", "月销售额10万元以下免征增值税",
                "发票常见问题", "作废、红冲与补开怎么选", "记账报税视频教程", "五分钟学会用手机记账"))));
        ((RecyclerView) list.findViewById(R.id.tax_list)).getChildAt(0).performClick();
        Intent page = next();
        assertEquals("小规模纳税人减免政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/h5/route?page=policy_small"));

        // Discover to-dos have no tag.
        addTodo("discover", null, "新政速递");
        SwipeRefreshLayout swipe = swipe(tab);
        assertTrue(waitFor(() -> shows(list, "新政速递") && !swipe.isRefreshing()));
        UserInfoManager.getInstance().setToken("gone");
        swipe(tab);
        // The failing reload shows loading, then hides it along with the failure toast.
        assertTrue(loading.isShown());
        assertTrue(waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()) && !loading.isShown()));
    }
}
