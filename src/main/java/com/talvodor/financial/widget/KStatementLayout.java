/*
 * A clickable row that opens a web page through the router path served by WebViewActivity. It
 * passes the statement title and URL as the title and url extras that activity reads. refresh
 * stamps today's date into the row.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.DateUtils;
import com.talvodor.financial.common.UrlConfig;

/**
 * The statement entry of the report tab: opens the company's financial statements.
 */
public class KStatementLayout extends LinearLayout {
    private final TextView dateView;

    public KStatementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.statement_item, this, true);
        dateView = findViewById(R.id.tv_statement_date);
        // The URL is read from UrlConfig at each click, not at construction.
        setOnClickListener(v -> ARouter.getInstance().build("/web/webview")
                .withString("title", getContext().getString(R.string.statement_title))
                .withString("url", UrlConfig.getStatementUrl())
                .navigation());
    }

    /**
     * Uses the device clock and the same statistics_date format as the report cards.
     */
    public void refresh() {
        dateView.setText(getContext().getString(R.string.statistics_date,
                DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")));
    }
}
