/*
 * Shows the discover tab: a to-do list loaded through DiscoverModel, with swipe-to-refresh and a
 * right-hand popup button. onViewCreated runs initView, then showContent, and showContent calls
 * loadData. loadData shows the list's loading state and asks the model for data. The model's
 * LiveData answer reaches handleTodoData, which hides the loading state and either fills the list
 * or shows a toast. initView must run first, because it creates viewModel and looks up the views
 * the other methods use.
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
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseFragment;
import com.talvodor.financial.core.App;
import com.talvodor.financial.common.bean.DiscoverToDoBean;
import com.talvodor.financial.helper.ScrollTitleHelper;
import com.talvodor.financial.home.TaxListLayout;
import com.talvodor.financial.model.DiscoverModel;
import com.talvodor.financial.model.ModelFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class DiscoverFragment extends BaseFragment {
    /**
     * Created in initView, so it is null until then, and loadData checks for that.
     */
    private DiscoverModel viewModel;
    private TaxListLayout taxListLayout;
    private TextView noDataView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        showContent(true);
    }


    public void showContent(boolean showTitle) {
        Log.e("TaxFragmentNew", "show");
        loadData();
    }

    /**
     * On a null bean or null payload it only clears the loading state and shows an error toast.
     * The list and the no-data view are left as they were.
     */
    private void handleTodoData(DiscoverToDoBean data) {
        if (data==null ||  data.getData()==null) {
            taxListLayout.showLoading(false);
            ToastUtils.show("获取数据出错，请稍后再试", App.getInstance().getContext());
            return;
        }
        taxListLayout.showLoading(false);
        if (data.getData()==null) {
            noDataView.setVisibility(View.VISIBLE);
            taxListLayout.setVisibility(View.GONE);
            noDataView.setText("没有数据");
        } else {
                // A non-null payload hides the no-data view and passes the data to the list.
                noDataView.setVisibility(View.GONE);
                taxListLayout.setVisibility(View.VISIBLE);
                taxListLayout.setData(data.getData());
        }
    }

    private void initView(View parentView) {
        // The model comes from ModelFactory rather than ViewModelProviders, so this fragment does
        // not tie it to a ViewModelStore.
        viewModel = ModelFactory.INSTANCE.create(DiscoverModel.class);
        initRightButton(parentView);
        initSwipeRefresh(parentView);
        noDataView = parentView.findViewById(R.id.no_data_page);
        taxListLayout = parentView.findViewById(R.id.tax_todo_layout);
        taxListLayout.init();

        TextView titleTextView = parentView.findViewById(R.id.tv_content_title);
        titleTextView.setText(getString(R.string.tab_discover));
        NestedScrollView scrollView=parentView.findViewById(R.id.nested_scrollview);
        new ScrollTitleHelper().bind(this,scrollView,parentView);
        // Observation starts last, after every view that handleTodoData touches has been looked
        // up.
        observeData();
    }

    private void observeData() {
        // getViewLifecycleOwner ties the observer to the view, so it is removed when the view is
        // destroyed and is not added twice when the view is rebuilt.
        viewModel.getTodoLiveData().observe(getViewLifecycleOwner(),data->{
            handleTodoData(data);
        });

    }

    private void initSwipeRefresh(View parentView) {
        swipeRefreshLayout = parentView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(()->{
            onRefresh();
        });
    }

    /**
     * The spinner stops after a fixed one-second timer on the main thread, whether or not the
     * reload has finished. The reload itself is started at the same time.
     */
    private void onRefresh() {
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> stopRefreshing(l));
        loadData();
    }

    /**
     * Checks isRefreshing first, so nothing happens if the spinner has already stopped.
     */
    private void stopRefreshing(Long l) throws Exception {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initRightButton(View parentView) {
        parentView.findViewById(R.id.right_img).setOnClickListener(this::showPopupWindow);
    }

    /**
     * Does nothing before initView has created viewModel. After that, each call shows the loading
     * state again and starts a new request.
     */
    public void loadData() {
        if (viewModel!=null) {
            taxListLayout.showLoading(true);
            viewModel.requestTodoList();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.frament_discover;
    }
}
