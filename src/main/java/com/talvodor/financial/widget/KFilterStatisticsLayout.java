/*
 * A statistics card set up for one month: init sets its titles and makes the date text open a date
 * picker. setSelectedDate holds the period shown, which also seeds the picker. A pick is only
 * passed on to the listener, so the owner must call setSelectedDate to show it. release closes an
 * open picker and drops the listener.
 */
package com.talvodor.financial.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvodor.financial.R;

/**
 * The month card of the report tab: net, pay and income for a period picked in a date picker.
 */
public class KFilterStatisticsLayout extends KStatisticsLayout {
    private com.do_.do_.int_.new_ onTimeSelectListener;
    private DatePickerDialog pickerDialog;
    private int year;
    private int month;
    private int day;

    public KFilterStatisticsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // super.init inflates the layout once and fills the fields, so the titles and the click
        // handler set below depend on it running first.
        super.init();
        titleView.setText(R.string.main_month_title);
        setSecondItemTitle(R.string.main_month_pay);
        setThirdItemTitle(R.string.main_month_income);
        dateView.setOnClickListener(this::showPicker);
    }

    public void setData(String net, String pay, String income) {
        firstValue.setText(net);
        secondValue.setText(pay);
        thirdValue.setText(income);
    }

    /**
     * month counts from 1; day 0 stands for the whole month.
     */
    public void setSelectedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        dateView.setText(day == 0 ? getContext().getString(R.string.filter_month, year, month)
                : getContext().getString(R.string.filter_day, year, month, day));
    }

    public void setOnTimeSelectListener(com.do_.do_.int_.new_ listener) {
        onTimeSelectListener = listener;
    }

    private void showPicker(View v) {
        // DatePickerDialog counts months from 0. A stored month 3 opens the picker at index 2, a
        // whole-month selection (day 0) opens it on the 1st, and picking index 4 on day 15 reaches
        // the listener as month 5, then 0, then day 15, together with the tapped date view.
        pickerDialog = new DatePickerDialog(getContext(), (picker, pickedYear, pickedMonth, pickedDay) -> {
            if (onTimeSelectListener != null) {
                onTimeSelectListener.onTimeSelect(pickedYear, pickedMonth + 1, 0, pickedDay, v);
            }
        }, year, month - 1, day == 0 ? 1 : day);
        pickerDialog.show();
    }

    /**
     * Dismisses a picker that is still open and drops the listener, so a later pick reaches no
     * one.
     */
    public void release() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
        onTimeSelectListener = null;
    }
}
