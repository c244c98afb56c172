/*
 * Loads and shows the full list of counterparty debts for one direction in a single request.
 * loadData reads the direction extra and attaches the adapter to the list view, so it must run
 * before loadCompanyDebt. Each loadCompanyDebt then posts the direction, sets the header and
 * replaces every row with the response. There is no paging: a new call reloads the whole list, and
 * an error leaves the previous rows in place and shows the server message.
 */
package com.talvodor.financial.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.ToastUtils;
import com.talvodor.financial.R;
import com.talvodor.financial.api.ReportApi;
import com.talvodor.financial.base.BasePresenter;
import com.talvodor.financial.common.AmountFormatter;
import com.talvodor.financial.common.bean.CompanyDebtBean;
import com.talvodor.financial.view.ICompanyDebtView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.common.core.ApiConfig;
import lib.support.listener.ResponseListener;

/**
 * Counterparties with what they owe or are owed, for the direction the report tab sends
 * (3 unpaid, 4 not invoiced, 5 not received, 6 invoices not received).
 */
public class CompanyDebtPresenterImpl extends BasePresenter<ICompanyDebtView> {
    /**
     * Created with the presenter so loadData can attach it to the list before any data arrives; it
     * starts empty.
     */
    private final DebtAdapter adapter = new DebtAdapter();
    /**
     * Stays 0 when the launching intent has no direction extra.
     */
    private int direction;

    public void loadData() {
        direction = view.provideIntent().getIntExtra("extra_direction", 0);
        RecyclerView list = (RecyclerView) view.findView(R.id.list_company);
        list.setLayoutManager(new LinearLayoutManager(view.getActivity()));
        list.setAdapter(adapter);
    }

    public void loadCompanyDebt() {
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // The direction is the only filter sent.
        params.put("direction", String.valueOf(direction));
        ReportApi.post(ApiConfig.DEBT_LIST_URL, params, CompanyDebtBean.class, new ResponseListener<CompanyDebtBean>() {
            @Override
            public void onResponse(CompanyDebtBean response) {
                // Skips all view work if the view went away while the request ran.
                if (view == null) return;
                view.setTitle(response.getData().getTitle(), response.getData().getDescription());
                adapter.setData(response.getData().getList());
                view.hideLoading();
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                if (view == null) return;
                view.hideLoading();
                ToastUtils.show(msg, view.getActivity());
            }
        });
    }

    /**
     * Static, because the rows need nothing from the presenter.
     */
    private static class DebtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<CompanyDebtBean.DebtBean> debts = new ArrayList<>();

        /**
         * Replaces the rows rather than appending and redraws the whole list, since both the count
         * and the content may change.
         */
        void setData(List<CompanyDebtBean.DebtBean> list) {
            debts.clear();
            debts.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return debts.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_debt, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CompanyDebtBean.DebtBean debt = debts.get(position);
            // The count goes through the debt_count format string as its argument; the amount uses
            // the shared formatter with no sign.
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_debt_name)).setText(debt.getName());
            ((TextView) row.findViewById(R.id.tv_debt_count)).setText(row.getContext().getString(R.string.debt_count, debt.getCount()));
            ((TextView) row.findViewById(R.id.tv_debt_amount)).setText(AmountFormatter.format(debt.getAmount()));
        }
    }
}
