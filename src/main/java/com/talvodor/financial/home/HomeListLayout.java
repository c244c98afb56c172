package com.talvodor.financial.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.ActivityStack;
import com.toolkit.ScreenUtils;
import com.library.common.ToastUtils;

import com.talvodor.financial.R;
import com.talvodor.financial.api.ApiFactory;
import com.talvodor.financial.common.bean.HomeToDoBean;
import com.talvodor.financial.common.bean.ResultBean;

import config.AppConfig;
import config.GuideManager;

import com.library.common.thread.MainHandler;

import com.talvodor.financial.fragment.MainFragment;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import anim.TodoItemAnimator;

import adapter.TodoAdapter;

import org.greenrobot.eventbus.EventBus;

import lib.common.core.util.JsonUtils;
import com.talvodor.financial.common.ListUtils;
import com.talvodor.financial.constant.UserState;

import com.talvodor.financial.common.base.LogUtils;

import com.talvodor.financial.model.ModelFactory;
import service.TodoApi;

import io.reactivex.schedulers.Schedulers;

import com.talvodor.financial.common.dialog.LoadingDialog;

import tracker.Tracker;

import event.TabEvent;

public class HomeListLayout extends LinearLayout implements View.OnClickListener {

    public View rootView;
    public TextView redDotView;
    public TextView notifyTab;
    public RecyclerView recyclerView;
    public TodoAdapter adapter;
    /**
     * True when no further page should be requested; loadPage returns early unless a refresh
     * clears it first.
     */
    public boolean isEnd = true;
    /**
     * One-based page of the notification list; a refresh resets it to 1 and a scroll load
     * increments it.
     */
    public int pageNumber = 1;
    public PublishSubject<Integer> subscriptionSignal = PublishSubject.create();
    public LinearLayoutManager layoutManager;

    public TodoApi todoApi;

    public boolean initialized;

    public Tracker tracker = new Tracker();
    public MainFragment fragment;
    public ProgressBar progressBar;
    /**
     * Selects the list: 0 to-do, 1 notifications, 2 guide; loadData, the result filters,
     * updateTabStyle and addHelpItem all branch on it.
     */
    public int tabIndex = 0;

    public long lastRefreshTime;

    public int scrollOffset = 0;
    public NestedScrollView scrollView;
    /**
     * When true, a tab-0 request in loadData also shows the loading dialog; this is separate from
     * isLoading, which is the in-flight guard.
     */
    public Boolean loading = true;
    public boolean isLoading = false;
    public LoadingDialog loadingDialog;
    /**
     * In intro mode the notify header is labelled as a product introduction, a click on it opens
     * tab 2 instead of 1, and the red dot stays hidden.
     */
    public boolean introMode;
    /**
     * Last count given to setRedDot, kept so onNotifyLoaded can reapply it after introMode
     * changes.
     */
    public int redDotCount = 0;
    public TextView hintCard;

    public HomeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindScrollView(NestedScrollView nestedScrollView, RelativeLayout layoutHead) {
        this.scrollView = nestedScrollView;
        // The next notification page loads once the list is scrolled to its end.
        nestedScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // isLoading stops a second page request while one is in flight; canScrollVertically(1)
            // is false only at the bottom edge.
            if (!isLoading && !v.canScrollVertically(1)) {
                loadPage(false);
            }
        });
    }


    public HomeListLayout initView() {
        // initView runs only once, so the call that addTodoData makes before every update does
        // nothing after the first time.
        if (initialized) return this;
        this.initialized = true;

        // With attachToRoot true, inflate returns this layout itself, which is why updateTabStyle
        // can find the tab views with its own findViewById.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_list_layout, this, true);

        recyclerView = rootView.findViewById(R.id.home_list);
        progressBar = rootView.findViewById(R.id.pb);
        hintCard = rootView.findViewById(R.id.hint_card);
        redDotView = rootView.findViewById(R.id.hint_red_dot);
        rootView.findViewById(R.id.home_list_todo).setOnClickListener(this);
        notifyTab = rootView.findViewById(R.id.home_list_notify);
        notifyTab.setOnClickListener(this);

        adapter = new TodoAdapter(getContext());
        // The warning stays empty until a successful response in addTodoData supplies one.
        adapter.setWarning("");

        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(createItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        afterInit();
        // refreshTabState must set tabIndex before loadData picks which list to request.
        refreshTabState();
        loadData();
        return this;
    }

    public void refreshTabState() {
        // Nothing changes while notifications are disabled. New users are forced onto the guide
        // tab in intro mode; other users get intro mode when the stored notify state is 0 and are
        // moved from tab 2 back to tab 0. introMode is never cleared here.
        if (AppConfig.getInstance().isNotifyEnabled()) {
            if (UserState.isNewUser()) { //新手引导
                tabIndex = 2;
                introMode = true;
            } else {
                if (AppConfig.getInstance().getNotifyState() == 0) {
                    introMode = true;
                }
                if (tabIndex == 2) {
                    tabIndex = 0; //默认待办Tab
                }
            }
        }
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
        int visibility = loading ? View.VISIBLE : View.GONE;
        // progressBar is still null before initView, so the guard flag can be set before the views
        // exist.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    public void refresh(boolean clear) {
        // lastRefreshTime is updated on every call; a call within 1000 ms of the previous one is
        // logged and goes ahead. Every call restarts at page 1, and clear is only logged.
        if (System.currentTimeMillis() - lastRefreshTime < 1000) {
            LogUtils.d("HomeListLayout", "too fast return ");
        }
        lastRefreshTime = System.currentTimeMillis();
        loadPage(true);
        LogUtils.d("HomeListLayout", "request forced " + clear);
    }

    private void scrollToFirstUnfinished() {
        // The guide flag is marked as shown before the position lookup, so it is used up even when
        // no matching row is found.
        if (!GuideManager.getInstance().shouldScrollToUnfinished()) return;
        //引导标记为已用
        GuideManager.getInstance().markShown(GuideManager.SCROLL_UNFINISHED);

        int position = getFirstUnFinishItemPosition();
        if (position == -1) return;
        View unfinishedItemView = layoutManager.findViewByPosition(position);
        // The target is the row's top plus 150 dp in pixels; at a density of 3, a row with top 600
        // px scrolls the view to 600 + 450 = 1050.
        scrollOffset = ScreenUtils.dpToPx(getContext(), 150);
        // findViewByPosition returns null for a row that is not laid out, and then no scroll
        // happens.
        if (unfinishedItemView != null) {
            scrollView.smoothScrollTo(0, unfinishedItemView.getTop() + scrollOffset);
        }
    }

    /**
     * Returns the index of the first row whose type is neither 2 nor 5, or -1 for an empty adapter
     * or when every row has one of those types; for types [2, 5, 3] it returns 2.
     */
    private int getFirstUnFinishItemPosition() {
        int position = -1;
        for (int i = 0; i < adapter.size(); i++) {
            int type = adapter.getItem(i).getType();
            if (2 != type && 5 != type) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void hideLoading() {
        LogUtils.d("HomeListLayout", "hideLoading " + loadingDialog);
        if (loadingDialog != null) loadingDialog.dismiss();
        // Setting loading back to true makes the next tab-0 request show the dialog again.
        loading = true;
    }

    public final void addTodoData(HomeToDoBean data, boolean first) {
        this.initView();
        LogUtils.d("HomeListLayout", " addInfo " + first + data);

        // A null response skips both branches and only notifies the adapter.
        if (data != null) {
            if (data.getCode() == 200) {
                // With first set, the existing rows are dropped so the new data replaces the list
                // rather than being appended to it.
                if (first) adapter.clear();
                if (data.getData() != null && data.getData().getList() != null) {
                    LogUtils.d("HomeListLayout", recyclerView.getWidth() + " getHeight: " + recyclerView.getHeight());
                    // A list height of 100 px or less is only logged; the data is added as usual.
                    if (recyclerView.getHeight() <= 100) {
                        LogUtils.d("HomeListLayout", "高度有问题了,重新初始化");
                    }

                    adapter.addData(data.getData().getList(), data.getData().getStep(), first);
                    adapter.setWarning(data.getData().getWarning());

                    if (first) {
                        // The help row goes only after a first page, so later notification pages
                        // don't add it again.
                        addHelpItem();
                    }

                    updateTabStyle();
                } else {
                    LogUtils.d("HomeListLayout", "数据为空");
                    return;
                }

            } else {
                LogUtils.d("HomeListLayout", "addInfo showShortToast");
                // Any code other than 200 returns without notifying the adapter; the toast is
                // skipped only for code 4106.
                if (data.getCode() != 4106) {
                    ToastUtils.show(data.getMsg(), adapter.context);
                }
                return;
            }
        }
        adapter.notifyChanged();
    }

    public final void loadData() {
        // The guard is cleared by setLoading(false) in onTodoLoaded, or by a tab click, which lets
        // the new tab's request through.
        if (isLoading) {
            LogUtils.d("HomeListLayout", "mLoading is true return ");
            return;
        }
        setLoading(true);
        if (todoApi == null) {
            todoApi = ModelFactory.INSTANCE.create(TodoApi.class);
            // All three results share one handler, which picks its behaviour from the current
            // tabIndex; a result of a tab left while it loaded is dropped.
            todoApi.todoResult().observe(fragment, data -> { if (tabIndex == 0) onTodoLoaded(data); });
            todoApi.notifyResult().observe(fragment, data -> { if (tabIndex == 1) onTodoLoaded(data); });
            todoApi.guideResult().observe(fragment, data -> { if (tabIndex == 2) onTodoLoaded(data); });
        }
        if (tabIndex == 0) {
            LogUtils.d("HomeListLayout", "请求待办列表");
            if (loading) {
                showLoadingDialog();
            }
            todoApi.loadTodoList();
        } else if (tabIndex == 1) {
            // Only the notification list is paged, so only it takes pageNumber.
            todoApi.loadNotifyList(pageNumber);
            LogUtils.d("HomeListLayout", "请求待办通知列表");
        } else if (tabIndex == 2) {
            LogUtils.d("HomeListLayout", "请求待办引导列表");
            todoApi.loadGuideList();
        }
    }

    public final void onTodoLoaded(HomeToDoBean data) {
        // A response without a data body ends paging and clears both the guard and the dialog in
        // the else branch.
        if (data != null && data.getData() != null) {
            setLoading(false);
            // The hint card is hidden first; only a new user on tab 0 gets it shown again with the
            // notice.
            showNotice(data, false);
            if (tabIndex == 0) {
                LogUtils.d("HomeListLayout", "数据返回, 准备更新界面 TAB: 待办: ");
                if (UserState.isNewUser()) {
                    showNotice(data, true);
                }
                isEnd = true;      //待办无分页
                // Only tab-0 requests open the loading dialog, so only this branch dismisses it.
                hideLoading();
                addTodoData(data, true);
            } else if (tabIndex == 1) {
                LogUtils.d("HomeListLayout", "数据返回, 准备更新界面  TAB: 通知:");
                // The server reports the last page with isEnd 1; for example page 3 with isEnd 0
                // is appended, and the next scroll to the end asks for page 4.
                isEnd = data.getData().getIsEnd() == 1;
                // Page 1 replaces the list, and later pages append to it.
                addTodoData(data, pageNumber == 1);
            } else if (tabIndex == 2) {
                LogUtils.d("HomeListLayout", "数据返回, 准备更新界面  TAB: 新手引导:");
                isEnd = true;      //待办引导无分页
                addTodoData(data, true);
            }
        } else {
            isEnd = true;
            setLoading(false);
            hideLoading();
            LogUtils.d("HomeListLayout", "data.getData() is null ");
        }
    }

    public void showNotice(HomeToDoBean data, boolean show) {
        // With show false, or no card yet, the card is hidden when it exists and nothing else
        // happens.
        if (!show || hintCard == null) {
            if (hintCard != null) hintCard.setVisibility(View.GONE);
            return;
        }

        if (data != null && hintCard != null) {
            if (data.getData() != null && data.getData().getNotice() != null) {
                String notice = data.getData().getNotice();
                if (notice != null && !TextUtils.isEmpty(notice)) {
                    hintCard.setText(notice);
                    hintCard.setVisibility(View.VISIBLE);
                } else {
                    hintCard.setVisibility(View.GONE);
                }
            } else {
                LogUtils.d("HomeListLayout", "getNotice 数据为空");
            }
        }
    }

    public final void scheduleScrollToUnfinished() {
        // findViewByPosition only finds rows already laid out, so the lookup runs 1000 ms later,
        // after the rows from the preceding load have had time to be laid out.
        MainHandler.postDelayed(() -> scrollToFirstUnfinished(), 1000);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_list_todo:
                LogUtils.d("HomeListLayout", " home_list_todo onClick");
                // A click on the tab already selected does nothing; a switch re-requests page 1
                // with the dialog enabled and clears the to-do red dot.
                if (tabIndex != 0) {
                    tabIndex = 0;
                    updateTabStyle();
                    loading = true;
                    setLoading(false);   // the left tab's load no longer holds this one back
                    refresh(false);
                    clearTodoRedDot();
                }
                break;
            case R.id.home_list_notify:
                LogUtils.d("HomeListLayout", " home_list_todo home_list_notify");
                if (tabIndex != 1) {
                    // In intro mode this header opens the guide tab; when tabIndex is already 2,
                    // the check above still passes and the guide list is requested again.
                    tabIndex = introMode ? 2 : 1;
                    updateTabStyle();
                    loading = true;
                    setLoading(false);   // the left tab's load no longer holds this one back
                    refresh(false);
                    if (tabIndex == 1) {
                        // The notify index is stored as 1 only for the real notification tab,
                        // never for the guide tab.
                        AppConfig.getInstance().setNotifyIndex(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.d("HomeListLayout", "onLayout " + changed + " " + l + " " + t + " " + r + " " + b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Tabs 1 and 2 share the same styling, with the notify header highlighted; each branch sets
     * that header's label from introMode. Only tab 0 schedules the scroll to the first unfinished
     * row.
     */
    public final void updateTabStyle() {
        if (tabIndex == 0) {
            findViewById(R.id.home_todo_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.home_notify_bar).setVisibility(View.INVISIBLE);
            TextView textView = findViewById(R.id.home_list_todo);
            // The bold face is derived from the current typeface, while the unselected header goes
            // back to Typeface.DEFAULT.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(getResources().getColor(R.color.blue));
            TextView notifyTab = findViewById(R.id.home_list_notify);
            notifyTab.setTypeface(Typeface.DEFAULT);
            notifyTab.setTextColor(getResources().getColor(R.color.tab_gray_new));
            notifyTab.setText(introMode ? "产品介绍" : "我的通知");
            scheduleScrollToUnfinished();
        } else if (tabIndex == 1) {
            findViewById(R.id.home_todo_bar).setVisibility(View.INVISIBLE);
            findViewById(R.id.home_notify_bar).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.home_list_todo);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(getResources().getColor(R.color.tab_gray_new));
            TextView notifyTab = findViewById(R.id.home_list_notify);
            notifyTab.setTypeface(notifyTab.getTypeface(), Typeface.BOLD);
            notifyTab.setTextColor(getResources().getColor(R.color.blue));
            notifyTab.setText(introMode ? "产品介绍" : "我的通知");
        } else if (tabIndex == 2) {
            findViewById(R.id.home_todo_bar).setVisibility(View.INVISIBLE);
            findViewById(R.id.home_notify_bar).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.home_list_todo);
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(getResources().getColor(R.color.tab_gray_new));
            TextView notifyTab = findViewById(R.id.home_list_notify);
            notifyTab.setTypeface(notifyTab.getTypeface(), Typeface.BOLD);
            notifyTab.setTextColor(getResources().getColor(R.color.blue));
            notifyTab.setText(introMode ? "产品介绍" : "我的通知");
        }
    }

    public void loadPage(boolean refresh) {
        // A refresh restarts at page 1 and clears isEnd, so its request always goes out; a scroll
        // load asks for the next page but stops here once the last page was reported.
        pageNumber = refresh ? 1 : pageNumber + 1;
        if (refresh) {
            isEnd = false;
        }
        if (isEnd) {
            return;
        }

        if (subscriptionSignal.hasObservers()) {
            LogUtils.d("HomeListLayout", "有订阅");
        } else {
            LogUtils.d("HomeListLayout", "没有订阅了 init");
        }
        LogUtils.d("HomeListLayout", "loadPage " + recyclerView.getHeight());
        loadData();
    }


    public final void clearTodoRedDot() {
        LogUtils.d("HomeListLayout", "没点过通知不要消失.....");
        // Only a stored red-dot flag triggers any work: the flag is cleared locally before the
        // server call, and the notify index is reset to 0.
        if (AppConfig.getInstance().hasTodoRedDot()) {
            LogUtils.d("HomeListLayout", "onResume 红点消失.....");
            AppConfig.getInstance().setTodoRedDot(0);
            ApiFactory.INSTANCE.todoTabEvent().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(HomeListLayout::onTodoRead, HomeListLayout::onTodoError).isDisposed();
            AppConfig.getInstance().setNotifyIndex(0);
        }
    }

    public static void onTodoRead(ResultBean data) throws Exception {
        LogUtils.d("HomeListLayout", data.getMsg());
        // On a successful read report, tab 1 is posted before tab 0, so subscribers see tab 0
        // last.
        EventBus.getDefault().post(new TabEvent().setTab(1));
        EventBus.getDefault().post(new TabEvent().setTab(0));
    }

    public static void onTodoError(Throwable throwable) throws Exception {
        // A failed read report is only logged; the local flag stays cleared.
        LogUtils.d("HomeListLayout", throwable.getMessage());
    }

    public void setFragment(MainFragment fragment) {
        this.fragment = fragment;
    }

    public void setRedDot(int redDot) {
        LogUtils.d("HomeListLayout", "redDot:" + redDot);
        redDotCount = redDot;
        // Intro mode hides the dot first. An unread help item adds one to the count, so a count of
        // 3 shows "4", and a count of 0 shows "1".
        if (introMode) {
            redDotView.setVisibility(View.GONE);
        } else if (AppConfig.getInstance().isHelpUnread()) {
            redDotView.setText(String.valueOf(redDot + 1));
            redDotView.setVisibility(View.VISIBLE);
        } else if (redDot > 0) {
            redDotView.setVisibility(View.VISIBLE);
            redDotView.setText(String.valueOf(redDot));
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    public static RecyclerView.ItemAnimator createItemAnimator() {
        RecyclerView.ItemAnimator animator = new TodoItemAnimator();
        // New rows animate in over 300 ms and removed rows animate out over 200 ms.
        animator.setAddDuration(300L);
        animator.setRemoveDuration(200L);
        return animator;
    }

    public void resetTracker() {
        tracker.clear();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog is created once, with the activity that is current at the first call, and
            // is reused after that.
            loadingDialog = new LoadingDialog(ActivityStack.getInstance().getCurrentActivity());
        }
        loadingDialog.showWithMessage("加载中");
    }

    public void onResume() {
        LogUtils.d("HomeListLayout", "onResume");
        // The viewed flag is consumed here, so it keeps the red dot for only one resume; the next
        // resume clears it.
        if (GuideManager.getInstance().isNotifyViewed()) {
            GuideManager.getInstance().setNotifyViewed(false);
            LogUtils.d("HomeListLayout", "查看了通知,不消失");
        } else {
            clearTodoRedDot();
        }
    }

    public void loadNotifyList() {
        // New users and users with notifications disabled are skipped; refreshTabState already
        // keeps them on their tab.
        if (!AppConfig.getInstance().isNotifyEnabled()) return;
        if (UserState.isNewUser()) return;
        loading = true;

        ApiFactory.INSTANCE.getNotifyList("1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onNotifyLoaded(data), ex -> onNotifyError(ex))
                .isDisposed();
    }

    private void onNotifyLoaded(HomeToDoBean data) throws Exception {
        if (data != null && data.getData() != null) {
            // Any notification closes the stored intro and moves from the guide tab to tab 0; an
            // empty list turns intro mode on and leaves tabIndex as it is.
            if (ListUtils.isNotEmpty(data.getData().getList())) {  //有通知则关闭产品介绍
                AppConfig.getInstance().closeIntro();
                LogUtils.d("HomeListLayout", "有通知了, 关闭产品介绍 " + data.getData().getList());
                introMode = false;
                if (tabIndex == 2) tabIndex = 0;
                updateTabStyle();
                setRedDot(redDotCount);
            } else {
                introMode = true;
                updateTabStyle();
                setRedDot(redDotCount);
            }
            // The refresh re-requests page 1 for whichever tab is now selected; a response without
            // a data body changes nothing.
            refresh(false);
        }
    }

    public static void onNotifyError(Throwable throwable) throws Exception {
        LogUtils.d("HomeListLayout", "fail" + throwable.getMessage());
    }

    public void updateBadge(int mode) {
        // adapter is null until initView, so badge updates before then are dropped.
        if (adapter != null) {
            adapter.updateBadge(mode);
        }
    }

    public final void addHelpItem() {
        // The help row is added only on the notification tab. It is built from a fixed JSON row
        // with type -1, is marked unread (0) while help is unread and read (1) otherwise, and is
        // skipped when parsing returns null.
        if (tabIndex == 1) {
            HomeToDoBean.ListBean listBean = JsonUtils.fromJson("{\"title\":{\"content\":\"记账报税视频教程\"},\"href_content\":{\"content\":\"\",\"href\":\"h5/route?page=help\",\"type\":1,\"title\":\"帮助\"},\"type\":-1,\"red_dot\":1}", HomeToDoBean.ListBean.class);
            if (listBean != null) {
                listBean.setRead(AppConfig.getInstance().isHelpUnread() ? 0 : 1);
                adapter.addItem(listBean);
            }
        }
    }

    // Called at the end of initView; currently has no work to do.
    public final void afterInit() {}

}
