/*
 * Shows the tax to-do list below a header of selectable tags. loadData asks for the header data,
 * and handleTopData fills the header and then asks for the to-do list of the header's selected
 * tag. handleTodoData then shows either that list or a no-data message. onViewCreated sets up the
 * views and observers but calls no load method; loading comes from swipe refresh, a TaxEvent, a
 * tag click or a RefreshEvent. needRefresh and selectedTag carry state between these paths.
 */
package com.talvodor.financial.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.library.common.ToastUtils;
import com.talvodor.financial.TabManager;
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseFragment;
import com.talvodor.financial.bean.TaxTopBean;
import com.talvodor.financial.event.TaxEvent;
import com.talvodor.financial.common.bean.TaxToDoBean;
import com.talvodor.financial.common.ListUtils;
import com.talvodor.financial.common.event.RefreshEvent;
import com.talvodor.financial.core.App;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.helper.ScrollTitleHelper;
import com.talvodor.financial.home.TaxListLayout;
import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.model.ModelFactory;
import com.talvodor.financial.model.TaxViewModel;
import com.talvodor.financial.tax.taxHeader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaxFragmentNew extends BaseFragment {

    private taxHeader taxHeaderInfo;
    private TaxViewModel viewModel;
    private TaxListLayout taxTodoLayout;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the first TaxEvent and never cleared in this class; until then a RefreshEvent does
     * nothing.
     */
    boolean needRefresh;
    /**
     * The last tag clicked in the header; a RefreshEvent fills it from the header's selection
     * while it is still null.
     */
    TaxTopBean.TagDTO selectedTag;
    @Override
    public int getLayoutId() {
        return R.layout.frament_tax_new;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        show(true);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void show(boolean isShow) {
        Log.e("TaxFragmentNew", "show");
    }

    /**
     * Hides the loading state in both outcomes. A missing response or body shows a toast and
     * leaves the list and the no-data text as they were.
     */
    private void handleTodoData(TaxToDoBean data) {
        if (data == null
                || data.getData() == null
        ) {
            taxTodoLayout.showLoading(false);
            ToastUtils.show("获取数据出错，请稍后再试", App.getInstance().getContext());
            return;
        }

        taxTodoLayout.showLoading(false);

        // A show_tag of 2 or an empty tag list both switch to the no-data text with the server's
        // message, even when the list holds items.
        if (data.getData().getShow_tag() == 2 || ListUtils.isEmpty(data.getData().getTag_list())) {
            // 如果无记录展示 ， 显示无数据页面
            noDataText.setVisibility(View.VISIBLE);
            taxTodoLayout.setVisibility(View.GONE);
            noDataText.setText(data.getData().getNot_tag_msg());
        } else {
            noDataText.setVisibility(View.GONE);
            taxTodoLayout.setVisibility(View.VISIBLE);
            taxTodoLayout.setData(data.getData().getTag_list());
        }
    }

    /**
     * On success the loading state stays on while the to-do list loads for the header's current
     * selection. A missing response only hides the loading state.
     */
    private void handleTopData(TaxTopBean data) {
        if (data == null
                || data.getData() == null) {
            taxTodoLayout.showLoading(false);
            return;
        }
        taxHeaderInfo.setData(data, KCommonPreferences.getInstance().getCurrentCompany());
        taxTodoLayout.showLoading(true);
        viewModel.loadTodoList(taxHeaderInfo.getSelectedData());
    }

    private void initViews(View view) {
        // Must be assigned before observeViewModel, which subscribes to its LiveData.
        viewModel = ModelFactory.INSTANCE.create(TaxViewModel.class);
        observeViewModel();
        initRightButton(view);
        initSwipeRefresh(view);

        noDataText = view.findViewById(R.id.no_data_page);
        taxTodoLayout = view.findViewById(R.id.tax_todo_layout);

        taxTodoLayout.init();
        taxHeaderInfo = view.findViewById(R.id.tax_header_info);
        taxHeaderInfo.setItemClick(this::onTagSelected);
        TextView title  = view.findViewById(R.id.tv_content_title);
        title.setText("报税");
        NestedScrollView nsv = view.findViewById(R.id.nested_scrollview);
        new ScrollTitleHelper().bind(this, nsv, view);
    }

    /**
     * Remembers the click so that a later RefreshEvent reloads the same tag.
     */
    private void onTagSelected(TaxTopBean.TagDTO tagDTO) {
        selectedTag = tagDTO;
        taxTodoLayout.showLoading(true);
        viewModel.loadTodoList(tagDTO);
    }

    private void observeViewModel() {
        viewModel.getTopData().observe(getViewLifecycleOwner(), dto -> handleTopData(dto));
        viewModel.getTodoData().observe(getViewLifecycleOwner(), data -> handleTodoData(data));
    }

    private void initSwipeRefresh(@NonNull View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    /**
     * As in the report screen, the spinner hides after one second regardless of when loadData's
     * results arrive.
     */
    private void refreshData() {
        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::stopRefreshing);

        loadData();
    }

    private void stopRefreshing(Long aLong) throws Exception {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initRightButton(View view) {
        View right = view.findViewById(R.id.right_img);

        right.setOnClickListener(this::showPopupWindow);
    }


    public void loadData() {
        // Skips the load when a TaxEvent arrives before initViews has run.
        if (viewModel != null) {
            taxTodoLayout.showLoading(true);
            viewModel.loadTopData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TaxEvent event) {
        Log.e("TaxFragmentNew", "TaxEvent");
        loadData();
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(RefreshEvent event) {
        LogUtils.d("TaxFragmentNew", "RefreshEvent " + TabManager.getInstance().getCurrentTab());
        // Reloads only while tab index 2 is current and after at least one TaxEvent. Only the
        // to-do list is reloaded, not the header.
        if (TabManager.getInstance().getCurrentTab() == 2
                && needRefresh) {
            if (selectedTag == null) {
                selectedTag = taxHeaderInfo.getSelectedData();
            }
            viewModel.loadTodoList(selectedTag);
        }
    }

    /**
     * Unregisters in onDestroy, so events can still reach this fragment while its view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
