/*
 * Runs the home tab. It builds the header, list and title-bar views and wires a MainModel whose
 * three LiveData streams (user, home, header) feed handleUserData, handleHomeData and
 * handleHeaderData. Loads are started on creation, on swipe-to-refresh and by EventBus events, and
 * four of the six handlers act only while TabManager reports tab 0. Switching company shows a
 * loading dialog with a 6-second timeout, fetches a new token, saves it and reloads everything.
 * The error path, the timeout or handleUserData closes that dialog, and initView must run before
 * any refresh because it creates mainModel and listLayout.
 */
package com.talvodor.financial.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.library.common.ActivityStack;
import com.library.common.ToastUtils;
import lib.support.listener.ResponseListener;
import com.library.common.thread.MainHandler;
import com.talvodor.financial.R;
import com.talvodor.financial.TScrollView;
import com.talvodor.financial.TabManager;
import com.talvodor.financial.api.companyListRequestApi;
import com.talvodor.financial.base.BaseFragment;
import com.talvodor.financial.base.CompanyListWindow;
import com.talvodor.financial.bean.CompanyTokenInfo;
import com.talvodor.financial.bean.Home;
import com.talvodor.financial.cache.HomeDataCache;
import com.talvodor.financial.common.AccountState;
import com.talvodor.financial.common.ListUtils;
import com.talvodor.financial.common.Navigator;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.common.UrlHelper;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.common.bean.HomeHeaderBean;
import com.talvodor.financial.common.bean.UserDataBean;
import com.talvodor.financial.common.bean.UserInfo;
import com.talvodor.financial.common.dialog.LoadingDialog;
import com.talvodor.financial.common.event.ChooseCompanyEvent;
import com.talvodor.financial.common.event.LoginEvent;
import com.talvodor.financial.common.event.RefreshEvent;
import com.talvodor.financial.common.event.RefreshToDoListEvent;
import com.talvodor.financial.common.event.TipsEvent;
import com.talvodor.financial.constant.UserState;
import com.talvodor.financial.core.App;
import com.talvodor.financial.dialog.DialogUtils;
import com.talvodor.financial.event.RefreshUserDataEvent;
import com.talvodor.financial.helper.ScrollTitleHelper;
import com.talvodor.financial.home.HomeListLayout;
import com.talvodor.financial.manager.NoticeManager;
import com.talvodor.financial.manager.UserInfoManager;
import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.model.MainModel;
import com.talvodor.financial.timer.CodeTimerManager;
import com.talvodor.financial.widget.HomeHeaderLayout;
import com.talvodor.financial.widget.KStatusBarView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MainFragment";
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeHeaderLayout headerLayout;
    private HomeListLayout listLayout;
    /**
     * Set once a remind dialog has actually been shown, so each fragment instance shows it at most
     * once and later skips the record dialog.
     */
    boolean hasShownRemindDialog;
    View rootView;
    /**
     * Kept as one final instance so removeCallbacks can cancel exactly the timeout that
     * postDelayed queued.
     */
    private final Runnable timeoutRunnable = () -> onTimeout();
    private MainModel mainModel;
    private LoadingDialog loadingDialog;
    private KStatusBarView statusBarView;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: refreshHome, requestUserData and refreshToDoList all use
        // mainModel or listLayout, which it sets up.
        initView(view);
        // Marks the home tab as current, which the tab-0 checks in the event handlers rely on.
        TabManager.getInstance().setCurrentTab(0);
        // Paired with unregister in onDestroyView, so a view made again registers again.
        EventBus.getDefault().register(this);
        onLoadFinished(true);
        initTipsState();
        refreshHome();
        requestUserData();
        refreshToDoList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listLayout!=null) {
             listLayout.scheduleScrollToUnfinished();
        }
        // Cancels any pending company-switch timeout so onTimeout cannot run after the fragment is
        // destroyed.
        MainHandler.removeCallbacks(timeoutRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTips(TipsEvent event) {
        LogUtils.i(TAG,"TipsEvent  "+event.getCount());
        // Only a positive count acts: it resets the stored count to 0 and opens the history route.
        // FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top.
        if (event.getCount()>0){
            NoticeManager.getInstance().setTipsCount(0);
            ARouter.getInstance()
                    .build("/s/history_act")
                    .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(getActivity());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChooseCompany(ChooseCompanyEvent event) {
        LogUtils.i(TAG, "onEventChooseCompany"+TabManager.getInstance().getCurrentTab());
        // Ignored unless the home tab is current, so no loading dialog or company switch starts
        // from another tab.
        if (TabManager.getInstance().getCurrentTab()!=0){
            return;
        }

        showLoadingDialog();
        chooseCompany(event.getUid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(RefreshToDoListEvent event) {
        LogUtils.i(TAG, "RefreshToDoListEvent"+TabManager.getInstance().getCurrentTab());
        if (TabManager.getInstance().getCurrentTab()!=0){
            return;
        }

        // Type 1 reloads the home data and type 0 reloads the to-do list; any other type is
        // ignored.
        if(event.getType()==1){
            refreshHome();
        }else if(event.getType()==0){
            refreshToDoList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserData(RefreshUserDataEvent event) {
        LogUtils.i(TAG, "RefreshUserDataEvent"+TabManager.getInstance().getCurrentTab());
        if (TabManager.getInstance().getCurrentTab()!=0){
            return;
        }
        requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(RefreshEvent event) {
        LogUtils.i(TAG, "RefreshEvent "+TabManager.getInstance().getCurrentTab());
        if (TabManager.getInstance().getCurrentTab()!=0){
            return;
        }
        refreshHome();
        refreshToDoList();
        requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(LoginEvent event) {
        listLayout.resetTracker();
        listLayout.updateTabStyle();
    }

    /**
     * On success it stores the new token and uid, keeps the current phone number, and passes an
     * empty string for the third field. It then reloads home, user data and to-do list, and the
     * resulting handleUserData closes the loading dialog. On failure it shows a toast and closes
     * the dialog at once.
     */
    public void chooseCompany(String uid) {
        LogUtils.i(TAG, "choose"+uid);
        companyListRequestApi.requestCompanyInfo(uid, new ResponseListener<CompanyTokenInfo>() {
            @Override
            public void onResponse(CompanyTokenInfo response) {
               handleCompanyInfo(response);
            }
            public void handleCompanyInfo(CompanyTokenInfo response) {
                LogUtils.i(TAG, "choose onResponse "+response.getData().getUid());
                UserInfoManager.getInstance().saveUserInfo(
                        new UserInfo(response.getData().getToken(), UserInfoManager.getInstance().getUserInfo().getPhoneNumber(), "", response.getData().getUid()));

                refreshHome();
                requestUserData();
                refreshToDoList();
            }

            @Override
            public void onErrorResponse(int statusCode, String msg) {
                ToastUtils.show("切换公司失败", App.getInstance().getApplicationContext());
                hideLoading(false);
            }
        });
    }

    /**
     * Runs 6 seconds after showLoadingDialog if nothing has closed the dialog by then, for example
     * when requestUserData skips its request.
     */
    private void onTimeout() {
        LogUtils.i(TAG, "超时了，退出吧");
        hideLoading(false);
    }

    /**
     * The dialog is reused across switches while one exists. Removing before posting keeps a
     * single pending timeout, so quick repeated switches restart the 6-second window.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setImage(R.drawable.loading);
        loadingDialog.showWithMessage("正在切换公司");
        MainHandler.removeCallbacks(timeoutRunnable);
        MainHandler.postDelayed(timeoutRunnable, 6000L);
    }

    /**
     * Success keeps the dialog, swaps in the done text and image, and lets it dismiss itself after
     * a delay. Failure dismisses it at once and drops the reference, so the next switch builds a
     * new one.
     */
    private void hideLoading(boolean success) {
        MainHandler.removeCallbacks(timeoutRunnable);
        LogUtils.i(TAG, "hideLoading " + loadingDialog);
        if (loadingDialog != null) {
            if (success) {
                loadingDialog.setMessage(R.string.choose_company_success);
                loadingDialog.setImage(R.drawable.loading_done);
                loadingDialog.delayDismiss();
            } else {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frament_main;
    }

    private void refreshHome() {
        mainModel.requestHomeData();
    }

    /**
     * The response is cached first. The stored QR hash changes only when the server's hash is
     * non-empty and differs from it: with A stored and B received, B is saved, the code is marked
     * invalid and the timer refreshes.
     */
    private void handleHomeData(Home data) {
        LogUtils.i(TAG,"handleHomeResponseData");
        HomeDataCache.getInstance().setHome(data);
        if (!TextUtils.isEmpty(data.getData().getQrcode_md5())) {
            //比对二维码是否有刷新
            if (!KCommonPreferences.getInstance().getQrcodeMd5().equals(data.getData().getQrcode_md5())) {
               //服务端二维码有刷新
                KCommonPreferences.getInstance().setQrcodeMd5(data.getData().getQrcode_md5());
                KCommonPreferences.getInstance().setQrcodeValid(false);
                CodeTimerManager.getInstance().refresh();
            }
        }
    }

    /**
     * Empty; onViewCreated calls it with true.
     */
    public void onLoadFinished(boolean b) {
    }

    private void initView(View view) {
        // The model is scoped to this fragment, so a view rebuilt while the fragment lives gets
        // the same instance.
        mainModel = ViewModelProviders.of(this).get(MainModel.class);
        rootView = view;
        initSwipeRefresh(view);
        headerLayout = view.findViewById(R.id.home_header);
        headerLayout.initView();
        initListLayout(view);
        statusBarView = rootView.findViewById(R.id.main_bar);
        initTitleBar();
        observeData();
        TScrollView scrollView=view.findViewById(R.id.nested_scrollview);
        // Bound after initListLayout and initTitleBar, using the header's root view that
        // headerLayout.initView prepared.
        new ScrollTitleHelper().bindWithHeader(this,scrollView,headerLayout.getRootView(),view);
    }

    private void initListLayout(View view) {
        listLayout = view.findViewById(R.id.home_layout);
        // listLayout is bound to headerLayout, so the header has to be looked up before this runs.
        listLayout.bindScrollView(view.findViewById(R.id.nested_scrollview), headerLayout);
        listLayout.setFragment(this);
        listLayout.initView();
    }

    private void observeData() {
        // The model observes the fragment's lifecycle, while the three LiveData observers below
        // follow the view lifecycle.
        getLifecycle().addObserver(mainModel);
        mainModel.getUserLiveData().observe(getViewLifecycleOwner(),this::handleUserData);
        mainModel.getHomeLiveData().observe(getViewLifecycleOwner(),data->{
            handleHomeData(data);
        });
        mainModel.getHeaderLiveData().observe(getViewLifecycleOwner(),this::handleHeaderData);
    }

    private void initSwipeRefresh(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(()->{
            onRefresh();
        });
    }

    /**
     * Same one-second spinner stop as on other screens. This one reloads the to-do list, home and
     * user data together.
     */
    private void onRefresh() {
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> stopRefreshing(l));
        refreshToDoList();
        refreshHome();
        requestUserData();
    }

    private void stopRefreshing(Long l) throws Exception {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }



    private void initTitleBar() {
        if (statusBarView != null) {
            // Guests get a fixed demo company name and a sign-up/login action with no dropdown
            // arrow. Signed-in users get the stored company name, a popup icon and a title that
            // opens the company list.
            if (AccountState.isGuest()) {
                statusBarView.initBar(0,"演示数据有限公司","注册/登录");
                //未登录时隐藏下拉箭头
                statusBarView.setArrowDownImage(false);
                statusBarView.setTranslucentBackground(Color.TRANSPARENT);
                statusBarView.setRightOnClickListener(view -> onLoginClick(view));
            } else {
                statusBarView.initBar(0, KCommonPreferences.getInstance().getCompanyName(), "");
                statusBarView.setRightImage(true);
                statusBarView.setTranslucentBackground(Color.TRANSPARENT);
                statusBarView.setRightImageOnClickListener(this::showPopupWindow);
                statusBarView.setArrowDownImage(true);
                statusBarView.setTitleOnClickListener(view -> onTitleClick(view));
            }
        }
    }

    private static void onLoginClick(View view) {
        // FLAG_ACTIVITY_CLEAR_TASK is passed so the login screen starts a fresh task.
        Navigator.toLogin(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private void onTitleClick(View view) {
        showCompanyPopup();
    }

    public void showCompanyPopup() {
        CompanyListWindow companyListWindow = new CompanyListWindow(getActivity());
        companyListWindow.showAsDropDown(statusBarView);
    }

    private void initTipsState() {
        // Turns the code timer off and then refreshes it with that state.
        CodeTimerManager.getInstance().setEnabled(false);
        CodeTimerManager.getInstance().refresh();
    }

    @Override
    public void onClick(View view) {
    }

    public void refreshToDoList() {
        // Before initListLayout has run, it only logs and returns.
        if (listLayout==null) {
            LogUtils.i(TAG, "requestToDoLis");
            return;
        }
        listLayout.refresh(true);
    }

    private void requestUserData() {
        // Asks for user data only while the current activity's class name contains "MainActivity".
        // When it skips, a pending company-switch dialog is closed only by the timeout.
        if (ActivityStack.getInstance().getCurrentActivity().getLocalClassName().contains("MainActivity")) {
            LogUtils.i(TAG, "requestUser Data");
            mainModel.requestUserData(null);
        }else{
            LogUtils.i(TAG, "requestUser 不在首页了不要请求了");
        }
    }

    void handleHeaderData(HomeHeaderBean data) {
        LogUtils.d(TAG, "handleHeaderData");
        headerLayout.setData(data);
        // The header always gets the bean; contact, red dot and tab style change only when its
        // payload is non-null.
        if (data.getData() != null) {
            headerLayout.setCustomerService(data.getData().getContact());
            listLayout.setRedDot(data.getData().getNotice());
            listLayout.updateTabStyle();

        } else {
            LogUtils.i(TAG, "handleHeaderData getData is null");
        }
    }


    /**
     * Returns true only when it has opened a guide page. That needs a non-empty list, a new user,
     * a first entry in state 1, and a URL not yet marked as shown. The URL is marked before
     * navigating, so each guide opens once.
     */
    boolean showGuide(List<UserDataBean.DataBean.GuideInfoBean> guideInfo){
        if(ListUtils.isEmpty(guideInfo)){
            return false;
        }
        if(!UserState.isNewUser()){
            LogUtils.i(TAG, "不是新用户,不弹了");
            return false;
        }
        if(1!=guideInfo.get(0).getState()){
            return false;
        }
        if(KCommonPreferences.getInstance().shouldShowGuide(guideInfo.get(0).getUrl())){
            KCommonPreferences.getInstance().markGuideShown(guideInfo.get(0).getUrl());
            LogUtils.i(TAG, "有引导,"+guideInfo.get(0).getUrl());
            // With "a=b" the page gets the extra "a" set to "b". With "a=b=c" only "a" and "b" are
            // used, and with no "=" no extra is added.
            String[] parameterArray=guideInfo.get(0).getParameter().split("=");
            if(parameterArray.length>=2){
                ARouter.getInstance()
                        .build("/web/webview")
                        .withString("title", guideInfo.get(0).getTitle())
                        .withString("url", UrlHelper.toFullUrl(UrlConfig.getGuideHost() + guideInfo.get(0).getUrl()))
                        .withString(parameterArray[0], parameterArray[1])
                        .navigation(getActivity());
            }else{
                ARouter.getInstance()
                        .build("/web/webview")
                        .withString("title", guideInfo.get(0).getTitle())
                        .withString("url", UrlHelper.toFullUrl(UrlConfig.getGuideHost() + guideInfo.get(0).getUrl()))
                        .navigation(getActivity());
            }

            // Closes the company-switch dialog as a success, since handleUserData returns right
            // after a shown guide.
            hideLoading(true);
            return true;
        }
        return false;
    }

    void handleUserData(UserDataBean data) {
        LogUtils.i(TAG, "handleUserData");
        statusBarView.setTitleText(KCommonPreferences.getInstance().getCompanyName());
        TextView title = rootView.findViewById(R.id.title);
        title.setText(KCommonPreferences.getInstance().getCompanyName());
        if (!AccountState.isGuest()) {
            statusBarView.setRightImage(true);
            statusBarView.setArrowDownImage(true);
            statusBarView.setRightImageOnClickListener(this::showPopupWindow);
            statusBarView.setTitleOnClickListener(view -> onUserTitleClick(view));
        }
        // Every path after this line ends in hideLoading(true): through showGuide, the
        // missing-agreement return, or the final call.
        List<UserDataBean.DataBean.GuideInfoBean> guideInfo=data.getData().getGuide_info();

        if(showGuide(guideInfo)){
            return;
        }

        // The remind dialog is offered only until it has been shown once; the flag changes only
        // when showRemindDialog returns true.
        if(!hasShownRemindDialog&&DialogUtils.showRemindDialog(data.getData().getRemind_info())){
            hasShownRemindDialog=true;
        }
        LogUtils.i(TAG, "status: " + KCommonPreferences.getInstance().getUserStatus() + " " +
                data.getData().getUser_info().getRecord_state());
        showRecordDialog(data);
        if (data.getData().getUser_info().getServiceAgreement() == null) {
            hideLoading(true);
            return;
        }

        // Agreement status 2 opens the agreement page. The empty-company-name check below still
        // runs afterwards, so both pages can open.
        if (data.getData().getUser_info().getServiceAgreement().getStatus() == 2) {
            String url = data.getData().getUser_info().getServiceAgreement().getAgreement_url();
            ARouter.getInstance()
                    .build("/web/webview")
                    .withString("title", getString(R.string.service_agreement_title))
                    .withString("url", UrlConfig.getAgreementHost() + url)
                    .navigation();
        }

        if (TextUtils.isEmpty(data.getData().getCompany_info().getCompany_name())) {
            LogUtils.i("NEW_NAVIGATION", "公司名称为空");
            ARouter.getInstance()
                    .build("/web/webview")
                    .withString("title", "自记账")
                    .withString("url", UrlHelper.toFullUrl(UrlConfig.getSelfBookkeepingUrl()))
                    .navigation();

        }

        hideLoading(true);
    }



    private void onUserTitleClick(View view) {
        showCompanyPopup();
    }

    private void showRecordDialog(UserDataBean data) {
        // Skipped for guests and when the remind dialog was shown. Otherwise the record dialog
        // needs record_state 1 and a stored user status of 1 or 99.
        if (hasShownRemindDialog||AccountState.isGuest()) {
            return;
        }

        if (data.getData().getUser_info().getRecord_state() != 1) {
            return;
        }

        if (KCommonPreferences.getInstance().getUserStatus() == 1 || KCommonPreferences.getInstance().getUserStatus() == 99) {
            NoticeManager.getInstance().showDialog(NoticeManager.TYPE_RECORD);

        }
    }

}
