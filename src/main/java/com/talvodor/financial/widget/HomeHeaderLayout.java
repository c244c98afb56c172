/*
 * A header that inflates its content only when initView is called, then fills the date, tip and
 * contact texts inside that content. initView must come before setData or setCustomerService,
 * because both look up views inside rootView.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvodor.financial.R;
import com.talvodor.financial.common.bean.HomeHeaderBean;

/** The home header: company title, the date data and the customer-service contact. */
public class HomeHeaderLayout extends RelativeLayout {
    private View rootView;

    public HomeHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        // Inflated without attaching and then added, so rootView holds the content view itself
        // rather than this layout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.home_header_layout, this, false);
        addView(rootView);
    }

    /** The header's own content, whose height the scroll title measures against. */
    @Override
    public View getRootView() {
        // Before initView has run, it falls back to the standard root lookup.
        return rootView == null ? super.getRootView() : rootView;
    }

    public void setData(HomeHeaderBean bean) {
        // A null bean or null data leaves the current texts as they are.
        if (bean == null || bean.getData() == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.header_date)).setText(bean.getData().getDate());
        ((TextView) rootView.findViewById(R.id.header_tip)).setText(bean.getData().getTip());
    }

    public void setCustomerService(String contact) {
        TextView contactView = rootView.findViewById(R.id.header_contact);
        contactView.setText(getContext().getString(R.string.home_customer_service, contact));
        // The text is set even for an empty contact, but the view is then hidden.
        contactView.setVisibility(TextUtils.isEmpty(contact) ? View.GONE : View.VISIBLE);
    }
}
