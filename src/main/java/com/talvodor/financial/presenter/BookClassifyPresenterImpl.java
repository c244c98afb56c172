/*
 * Pages through a bill list for the filters read from the launching intent. loadData must run
 * first to copy the type, direction, date type and order type extras; loadMore then posts them
 * with the next page number, and on success stores the server's page and has_more flag, sets the
 * header and appends the rows to the adapter. The first loadMore has to come from the caller,
 * because an empty adapter binds no rows; after that, binding rows near the end asks for more. The
 * loading and canLoadMore flags keep at most one request in flight and stop paging once no pages
 * remain.
 */
package com.talvodor.financial.presenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.ToastUtils;
import com.talvodor.financial.R;
import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.base.BasePresenter;
import com.talvodor.financial.common.AmountFormatter;
import com.talvodor.financial.common.DateUtils;
import com.talvodor.financial.common.bean.BillListBean;
import com.talvodor.financial.view.IBookClassifyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/**
 * The bill list filtered by the extras the report tab sends, loaded page by page: binding a row of
 * the last page asks for the next one while more pages follow, so it arrives before the page's end
 * comes into view (where the activity switches loading off).
 */
public class BookClassifyPresenterImpl extends BasePresenter<IBookClassifyView> {
    /**
     * Rows asked for per request, and also the distance from the end within which binding a row
     * triggers the next page.
     */
    public static final int PAGE_SIZE = 20;

    private final BillAdapter adapter = new BillAdapter();
    private int type;
    private int direction;
    private int dateType;
    private String orderType;
    /**
     * Last page number the server returned; it is 0 before any response, so the first request asks
     * for page 1.
     */
    private int page;
    /**
     * True from sending a request until its response or error arrives, so repeated binds send no
     * duplicate requests.
     */
    private boolean loading;
    /**
     * Starts true so the first call can go out; each response replaces it with the server's
     * has_more flag.
     */
    private boolean canLoadMore = true;

    /**
     * Only reads the filters and loads nothing; if loadMore runs before it, the request carries
     * zeros and an empty order type.
     */
    public void loadData() {
        Intent intent = view.provideIntent();
        type = intent.getIntExtra("extra_type", 0);
        direction = intent.getIntExtra("extra_direction", 0);
        dateType = intent.getIntExtra("extra_date_type", 0);
        orderType = intent.getStringExtra("extra_order_type");
    }

    public int getBillType() {
        return type;
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The next response overwrites this with the server's has_more value.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void loadMore() {
        if (loading || !canLoadMore) return;
        loading = true;
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("direction", String.valueOf(direction));
        params.put("date_type", String.valueOf(dateType));
        // A missing order_type extra is sent as an empty string rather than left out.
        params.put("order_type", orderType == null ? "" : orderType);
        // Asks for the page after the last one received, for example 2 once page 1 has arrived.
        params.put("page", String.valueOf(page + 1));
        params.put("page_size", String.valueOf(PAGE_SIZE));
        ReportApi.post(ApiConfig.BILL_LIST_URL, params, BillListBean.class, new ResponseListener<BillListBean>() {
            @Override
            public void onResponse(BillListBean response) {
                // Cleared before the view check, so a response that arrives after the view
                // detached still lets a later loadMore go out.
                loading = false;
                if (view == null) return;
                BillListBean.DataBean data = response.getData();
                // Takes the page number from the server rather than counting up locally, so the
                // next request follows what was actually returned.
                page = data.getPage();
                // Only has_more equal to 1 allows further pages; any other value stops paging.
                canLoadMore = data.getHas_more() == 1;
                view.setTitle(data.getTitle(), data.getDescription());
                adapter.add(data.getList());
                view.hideLoading();
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                loading = false;
                if (view == null) return;
                view.hideLoading();
                ToastUtils.show(msg, view.getActivity());
            }
        });
    }

    /**
     * Inner rather than static, so binding a row can call the presenter's loadMore.
     */
    private class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BillListBean.BillBean> bills = new ArrayList<>();

        /**
         * Appends and announces only the new range: with 20 rows held and 20 arriving, positions
         * 20 to 39 are inserted and rows already shown are not rebound.
         */
        void add(List<BillListBean.BillBean> more) {
            int start = bills.size();
            bills.addAll(more);
            notifyItemRangeInserted(start, more.size());
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BillListBean.BillBean bill = bills.get(position);
            // The bill date below is in seconds; multiplying by the long literal 1000L gives
            // milliseconds in long arithmetic before formatting.
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_bill_name)).setText(bill.getName());
            ((TextView) row.findViewById(R.id.tv_bill_summary)).setText(bill.getSummary());
            ((TextView) row.findViewById(R.id.tv_bill_date)).setText(DateUtils.formatDate(bill.getDate() * 1000L, "yyyy-MM-dd"));
            TextView amount = row.findViewById(R.id.tv_bill_amount);
            // Direction 2 marks income and gets "+" in the income color; every other direction
            // shows "-" in the pay color.
            boolean income = bill.getDirection() == 2;
            amount.setText((income ? "+" : "-") + AmountFormatter.format(bill.getAmount()));
            amount.setTextColor(row.getResources().getColor(income ? R.color.report_income : R.color.report_pay));
            // Fires for any row within the last PAGE_SIZE positions: with 40 rows, binding
            // position 20 or later calls loadMore, and with only 20 rows every row does. The flags
            // in loadMore turn the extra calls into no-ops.
            if (position >= bills.size() - PAGE_SIZE) {
                loadMore();
            }
        }
    }
}
