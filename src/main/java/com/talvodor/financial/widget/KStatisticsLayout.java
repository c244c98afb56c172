/*
 * A report card whose views are looked up only in init, so every other method needs init to have
 * run first. Subclasses such as KFilterStatisticsLayout call super.init and then relabel the
 * items. Callers fill in values with setData and setDate, and attach listeners either to all three
 * items at once or to the first or second item alone.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.financial.R;
import com.talvodor.financial.common.DateUtils;

/**
 * A report card: title, date, an optional help mark and up to three amounts with their titles.
 */
public class KStatisticsLayout extends LinearLayout {
    /**
     * All view fields stay null until init runs; titleView also serves as the sign that init has
     * already run.
     */
    protected TextView titleView;
    protected TextView dateView;
    protected View hintView;
    protected View firstItem;
    protected View secondItem;
    protected View thirdItem;
    protected TextView firstValue;
    protected TextView secondValue;
    protected TextView thirdValue;
    protected TextView firstTitle;
    protected TextView secondTitle;
    protected TextView thirdTitle;

    public KStatisticsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // A second call returns early, so a subclass and its callers can both call init without
        // the layout being inflated twice.
        if (titleView != null) return;
        LayoutInflater.from(getContext()).inflate(R.layout.statistics_item, this, true);
        titleView = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_date);
        hintView = findViewById(R.id.hint);
        firstItem = findViewById(R.id.ll_first);
        secondItem = findViewById(R.id.ll_second);
        thirdItem = findViewById(R.id.ll_third);
        firstValue = findViewById(R.id.tv_first);
        secondValue = findViewById(R.id.tv_second);
        thirdValue = findViewById(R.id.tv_third);
        firstTitle = findViewById(R.id.tv_first_key);
        secondTitle = findViewById(R.id.tv_second_key);
        thirdTitle = findViewById(R.id.tv_third_key);
    }

    /**
     * An empty third amount hides the third item.
     */
    public void setData(String title, String first, String second, String third) {
        titleView.setText(title);
        firstValue.setText(first);
        secondValue.setText(second);
        thirdValue.setText(third);
        // isEmpty also counts null, so a missing third value hides the item; the first two items
        // always stay visible.
        thirdItem.setVisibility(TextUtils.isEmpty(third) ? GONE : VISIBLE);
    }

    public void setDate(long millis) {
        // A zero time hides the date instead of showing the epoch; any other value makes it
        // visible again.
        if (millis == 0) {
            dateView.setVisibility(GONE);
            return;
        }
        dateView.setVisibility(VISIBLE);
        dateView.setText(getContext().getString(R.string.statistics_date, DateUtils.formatDate(millis, "yyyy-MM-dd")));
    }

    public void setFirstItemTitle(int resId) {
        firstTitle.setText(resId);
    }

    public void setSecondItemTitle(int resId) {
        secondTitle.setText(resId);
    }

    public void setThirdItemTitle(int resId) {
        thirdTitle.setText(resId);
    }

    /**
     * Only ever shows the mark; nothing here hides it again.
     */
    public void setHintVisible(OnClickListener listener) {
        hintView.setVisibility(VISIBLE);
        hintView.setOnClickListener(listener);
    }

    /**
     * Shares one listener across all three items, which can tell them apart by the clicked view;
     * the single-item setters below replace it for one item.
     */
    public void setClickListener(OnClickListener listener) {
        firstItem.setOnClickListener(listener);
        secondItem.setOnClickListener(listener);
        thirdItem.setOnClickListener(listener);
    }

    public void setFirstTabClickListener(OnClickListener listener) {
        firstItem.setOnClickListener(listener);
    }

    public void setSecondTabClickListener(OnClickListener listener) {
        secondItem.setOnClickListener(listener);
    }
}
