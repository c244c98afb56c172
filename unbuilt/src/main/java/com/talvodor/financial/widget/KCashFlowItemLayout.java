/*
 * Cash-flow summary panel that reacts to clicks on its child rows: each date-range row opens the
 * classified bill list through ARouter, and the hint view shows a dialog. onClick runs only for
 * children that have this layout set as their click listener. A separate listener can be stored
 * through setClickListener.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.DateUtils;
import com.talvodor.financial.dialog.DialogUtils;

import java.util.concurrent.TimeUnit;

/**
 * 現金流狀況布局
 */
public class KCashFlowItemLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Set only by setClickListener. It is separate from this layout's own onClick, which is the
     * listener its children would use.
     */
    private OnClickListener clickListener;


    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // All four cash-flow rows open the same "/bill/classified" page ordered by date with
        // direction 0. Only extra_date_type differs: 1 today, 2 yesterday, 3 seven days, 4 thirty
        // days. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.today_cash_flow:
                //今天
                ARouter.getInstance().build("/bill/classified")
                        .withString("extra_order_type", "date").withInt("extra_date_type", 1)
                        .withInt("extra_direction", 0)
                        .navigation();
                break;
            case R.id.yesterday_cash_flow:
                //昨天
                ARouter.getInstance().build("/bill/classified")
                        .withString("extra_order_type", "date").withInt("extra_date_type", 2)
                        .withInt("extra_direction", 0)
                        .navigation();
                break;
            case R.id.seven_days_cash_flow:
                ARouter.getInstance().build("/bill/classified")
                        .withString("extra_order_type", "date").withInt("extra_date_type", 3)
                        .withInt("extra_direction", 0)
                        .navigation();
                break;
            case R.id.thirty_days_cash_flow:
                ARouter.getInstance().build("/bill/classified")
                        .withString("extra_order_type", "date").withInt("extra_date_type", 4)
                        .withInt("extra_direction", 0)
                        .navigation();
                break;
            // The dialog title gets two dates, both formatted as month and day. The first is now
            // minus 30 days and the second is now minus 1 day, so the title spans the last 30 days
            // up to yesterday. Each date is worked out from its own System.currentTimeMillis call.
            case R.id.hint:
                //dialog提示
                DialogUtils.showHintDialog(getContext(),
                        String.format(getContext().getString(R.string.hint_blance_title),
                                DateUtils.formatDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30), "MM月dd日"),
                                DateUtils.formatDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), "MM月dd日")),
                        getContext().getString(R.string.balance_hint_msg_detail));
                break;

        }

    }

    /**
     * This is the only constructor, and it is the two-argument form that the layout inflater calls
     * when the view is declared in XML.
     */
    public KCashFlowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
