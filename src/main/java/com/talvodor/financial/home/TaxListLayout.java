/*
 * A compound view for a to-do list with a loading bar. init must run before showLoading or
 * setData, because it inflates tax_list_layout into this view and creates the progress bar and
 * adapter those methods use. After the constructor alone, both fields are null.
 */
package com.talvodor.financial.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.financial.R;
import com.talvodor.financial.common.bean.HomeToDoBean;

import java.util.List;

import adapter.TodoAdapter;

/** The to-do list of the tax and discover tabs, with its loading bar; rows open their links. */
public class TaxListLayout extends LinearLayout {
    private TodoAdapter adapter;
    private ProgressBar progressBar;

    public TaxListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // With attachToRoot set to true, the inflated children are added to this LinearLayout, and
        // the returned rootView is this layout itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tax_list_layout, this, true);
        progressBar = rootView.findViewById(R.id.tax_list_loading);
        RecyclerView recyclerView = rootView.findViewById(R.id.tax_list);
        adapter = new TodoAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes up no space above the list.
     */
    public void showLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setData(List<HomeToDoBean.ListBean> list) {
        // Hands the new list to the adapter, then has it redraw its rows.
        adapter.addData(list, 0, true);
        adapter.notifyChanged();
    }
}
