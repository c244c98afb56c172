/*
 * Builds a focusable popup whose rows come from the company-list request started in the
 * constructor. Each row is a TextView added to R.id.company_list. Tapping the current company only
 * closes the popup. Tapping any other closes it and posts ChooseCompanyEvent with that company's
 * uid for a subscriber to act on. A failed request shows the server's message and dismisses the
 * popup.
 */
package com.talvodor.financial.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.common.ToastUtils;
import com.talvodor.financial.R;
import com.talvodor.financial.api.companyListRequestApi;
import com.talvodor.financial.bean.CompanyListBean;
import com.talvodor.financial.common.ListUtils;
import com.talvodor.financial.common.event.ChooseCompanyEvent;

import org.greenrobot.eventbus.EventBus;

import lib.support.listener.ResponseListener;

/** The signed-in user's companies under the title; picking another one asks to switch to it. */
public class CompanyListWindow extends PopupWindow {
    private final Activity activity;
    private final LinearLayout listView;

    /**
     * The content is inflated without a parent, at full width and wrapping height; focusable true
     * lets the popup take touches and the back key.
     */
    public CompanyListWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_company_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        listView = getContentView().findViewById(R.id.company_list);
        // With the background drawable set below, a touch outside dismisses the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.home_card_bg)));
        // The request starts when the window is built, so rows may arrive before or after it is
        // shown, or after it was dismissed.
        companyListRequestApi.requestCompanyList(new ResponseListener<CompanyListBean>() {
            @Override
            public void onResponse(CompanyListBean response) {
                showCompanies(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                ToastUtils.show(msg, activity);
                dismiss();
            }
        });
    }

    private void showCompanies(CompanyListBean bean) {
        // Clears earlier rows, so a second answer doesn't stack a second list.
        listView.removeAllViews();
        if (bean.getData() == null || ListUtils.isEmpty(bean.getData().getList())) {
            // With no data or an empty list, a single disabled row shows the empty text.
            addRow(activity.getString(R.string.home_company_list_empty)).setEnabled(false);
            return;
        }
        for (CompanyListBean.CompanyBean company : bean.getData().getList()) {
            if (company.getCurrent() == 1) {
                // Example: the current company shows its name with the current label in full-width
                // brackets, in blue.
                TextView row = addRow(company.getCompany_name() + "（" + activity.getString(R.string.home_company_current) + "）");
                row.setTextColor(activity.getResources().getColor(R.color.blue));
                row.setOnClickListener(v -> dismiss());
            } else {
                // Dismisses first, then posts the uid; this window makes no request for it.
                addRow(company.getCompany_name()).setOnClickListener(v -> {
                    dismiss();
                    EventBus.getDefault().post(new ChooseCompanyEvent(company.getUid()));
                });
            }
        }
    }

    private TextView addRow(String text) {
        // Inflated against listView for its layout params but attached by addView, and returned so
        // the caller can style it.
        TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_home_company, listView, false);
        row.setText(text);
        listView.addView(row);
        return row;
    }
}
