/*
 * Shows the monthly report screen: the month's income and spending, cash totals, owed money and
 * owed invoices, and two tax estimates. onViewCreated moves the period back one month, finds the
 * widgets, connects a ReportModel and asks it for the report and the tax info. The results arrive
 * through LiveData in bindReportData and handleTaxInfo. The year, month and day fields are the
 * shared period: the month picker writes them, and swipe refresh and ReportEvent reload from them.
 * EventBus registration is made in onViewCreated and removed in onDestroy.
 */
package com.talvodor.financial.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.base.BaseFragment;
import com.talvodor.financial.event.ReportEvent;
import com.talvodor.financial.common.bean.TableBean;
import com.talvodor.financial.common.bean.TaxTypeInfoBean;
import com.talvodor.financial.common.AmountFormatter;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.common.DateUtils;
import com.talvodor.financial.common.base.LogUtils;
import com.talvodor.financial.model.ReportModel;
import com.talvodor.financial.preferences.KCommonPreferences;
import com.talvodor.financial.timer.CodeTimerManager;
import com.talvodor.financial.helper.ScrollTitleHelper;
import com.talvodor.financial.widget.KFilterStatisticsLayout;
import com.talvodor.financial.widget.KStatementLayout;
import com.talvodor.financial.widget.KStatisticsLayout;
import com.talvodor.financial.widget.KTaxLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportFragment extends BaseFragment {
    private KStatementLayout statementLayout;

    private KTaxLayout taxInfoLayout;
    private KFilterStatisticsLayout monthInfoLayout;
    private KStatisticsLayout totalCashLayout;

    private KStatisticsLayout oweMoneyLayout;

    private KTaxLayout zzsTaxInfoLayout;

    private KStatisticsLayout oweInvoiceLayout;


    /**
     * year and month start at the current date, but the first onViewCreated moves them back one
     * month before anything loads.
     */
    private int year = DateUtils.getCurrentYear();
    private int month = DateUtils.getCurrentMonth();

    /**
     * Starts at 0 and is passed to loadReport and the picker together with year and month until a
     * picker selection replaces it.
     */
    private int day = 0;

    /**
     * Obtained in initViews; the null checks in onViewCreated and onEventRefresh use it as a sign
     * that the views have been set up at least once.
     */
    private ReportModel reportModel;

    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public int getLayoutId() {
        return R.layout.frament_report;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initViews, which seeds the month picker with year and month. A view made
        // again (reportModel already set) keeps the period shown before.
        if (reportModel == null) {
            previousMonth();
        }

        initViews(view);

        setVisibleHint(true);

        // Has to come after initViews, which creates reportModel and its observers; the report
        // reaches bindReportData and the tax info reaches handleTaxInfo.
        reportModel.loadReport(year, month, day);

        reportModel.loadTaxInfo();
        // onViewCreated can run again for the same fragment while the registration lasts until
        // onDestroy, and EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Month 3 becomes 2; month 1 falls to 0, which wraps to 12 and takes one off year.
     */
    private void previousMonth() {
        month--;
        if (month == 0) {
            month = 12;
            year -= 1;
        }
    }

    /**
     * Each tax layout is filled only when its own estimate is present; a missing estimate leaves
     * that layout showing what it had before.
     */
    private void handleTaxInfo(TaxTypeInfoBean infoBean) {
        if (infoBean == null) {
            LogUtils.d("MainFragment", "handleTaxResponseData is null");
            return;
        }
        if (infoBean.getData().getEstimate() != null) {
            taxInfoLayout.setInfo(infoBean.getData().getEstimate());
        }
        if(infoBean.getData().getZzsEstimate() != null){
            zzsTaxInfoLayout.setInfo(infoBean.getData().getZzsEstimate());
        }
    }


    public void setVisibleHint(boolean isVisibleToUser) {
    }


    /**
     * Fills the month, cash, owed money and owed invoice blocks from one report response, then
     * refreshes the statement table.
     */
    private void bindReportData(TableBean data) {
        String qrcode_md5 = data.getData().getQrcode_md5();

        if (!TextUtils.isEmpty(qrcode_md5) && !KCommonPreferences.getInstance().getQrcodeMd5().equals(qrcode_md5)) {
            // 二维码 md5 有变化时保存并刷新
            KCommonPreferences.getInstance().setQrcodeMd5(qrcode_md5);
            // Clearing the checked flag marks the newly stored code as not yet checked before the
            // code timer is refreshed.
            KCommonPreferences.getInstance().setQrcodeChecked(false);
            CodeTimerManager.getInstance().refresh();
        }

        // The sign only picks the first title and the amount is shown unsigned: income 500 and pay
        // 800 give -300, shown as 300 under main_profit; income 800 and pay 500 give 300 under
        // main_make_money.
        int monthSummary = data.getData().getMonth_balance().getIncome() - data.getData().getMonth_balance().getPay();
        monthInfoLayout.setData(AmountFormatter.format(Math.abs(monthSummary)), AmountFormatter.format(data.getData().getMonth_balance().getPay()), AmountFormatter.format(data.getData().getMonth_balance().getIncome()));
        if (monthSummary >= 0) {
            monthInfoLayout.setFirstItemTitle(R.string.main_make_money);
        } else {
            monthInfoLayout.setFirstItemTitle(R.string.main_profit);
        }

        // getCashBalance gives 0 when cash_amount is absent, so the third title then falls on
        // main_cash_increase.
        int totalCashSummary = getCashBalance(data);
        totalCashLayout.setData(getString(R.string.main_cash_summary), AmountFormatter.format(getCashIncome(data)), AmountFormatter.format(getCashPay(data)), AmountFormatter.format(Math.abs(totalCashSummary)));
        totalCashLayout.setDate(getCashDate(data));
        totalCashLayout.setFirstItemTitle(R.string.main_cash_receive);
        totalCashLayout.setSecondItemTitle(R.string.main_cash_spend);
        totalCashLayout.setThirdItemTitle(totalCashSummary < 0 ? R.string.main_cash_decrease : R.string.main_cash_increase);

        // Like the cash amounts, the owed amounts are 0 when owe_stock is absent.
        TableBean.OweStockBean oweStock = data.getData().getOwe_stock() == null ? new TableBean.OweStockBean() : data.getData().getOwe_stock();
        oweMoneyLayout.setData(getString(R.string.owe_money), AmountFormatter.format(oweStock.getNot_received_money()),
                AmountFormatter.format(oweStock.getOwn_money()), "");
        // The hint opens the in-app web view on the owed money help page; the invoice block below
        // does the same with its own URL.
        oweMoneyLayout.setHintVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/web/webview").withString("title", "自记账").
                        withString("url", UrlConfig.getOweMoneyHelpUrl()).navigation();
            }
        });
        oweMoneyLayout.setDate(getOweStockDate(data));
        oweMoneyLayout.setFirstItemTitle(R.string.un_receive_money);
        oweMoneyLayout.setSecondItemTitle(R.string.un_pay_money);

        oweInvoiceLayout.setData(getString(R.string.owe_invoice), AmountFormatter.format(oweStock.getNot_received_invoice()),
                AmountFormatter.format(oweStock.getOwn_invoice()), "");
        oweInvoiceLayout.setDate(getOweStockDate(data));
        oweInvoiceLayout.setFirstItemTitle(R.string.un_receive_invoice);
        oweInvoiceLayout.setSecondItemTitle(R.string.un_generate_invoice);
        oweInvoiceLayout.setHintVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/web/webview").withString("title", "自记账").
                        withString("url", UrlConfig.getOweInvoiceHelpUrl()).navigation();
            }
        });
        // The statement table is refreshed here on every report and also once in initViews before
        // any data arrives.
        statementLayout.refresh();
    }

    /**
     * The server date is in seconds and the layouts take milliseconds. The 1000L literal makes the
     * product long, so a large seconds value cannot overflow int: 86400 gives 86,400,000.
     */
    private long getOweStockDate(TableBean data) {
        if (data.getData().getOwe_stock() == null) return 0;
        return data.getData().getOwe_stock().getDate() * 1000L;
    }

    private long getCashDate(TableBean data) {
        if (data.getData().getCash_amount() == null) return 0;
        return data.getData().getCash_amount().getDate() * 1000L;
    }

    /**
     * Returns 0 when cash_amount is absent, as do getCashPay and getCashDate.
     */
    private int getCashIncome(TableBean data) {
        if (data.getData().getCash_amount() == null) return 0;
        return data.getData().getCash_amount().getIncome();
    }

    public int getCashPay(TableBean data) {
        if (data.getData().getCash_amount() == null) return 0;
        return data.getData().getCash_amount().getPay();
    }

    /**
     * Unlike the other cash getters, this one also returns 0 when data or its body is null, before
     * it computes income minus pay.
     */
    private int getCashBalance(TableBean data) {
        if (data == null || data.getData() == null ||
                data.getData().getCash_amount() == null)
            return 0;
        return data.getData().getCash_amount().getIncome() - data.getData().getCash_amount().getPay();
    }

    /**
     * Attached to the cash block. Its three items open the classified bill list with extra_type 1
     * and extra_direction 2, 1 and 0 in that order. The class is static, so it holds no reference
     * to the fragment.
     */
    private static class BillListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_first:
                    ARouter.getInstance().build("/bill/classified")
                            .withBoolean("extra_is_new_detail", false)
                            .withInt("extra_type", 1)
                            .withInt("extra_direction", 2)
                            .navigation();
                    break;
                case R.id.ll_second:
                    ARouter.getInstance().build("/bill/classified")
                            .withBoolean("extra_is_new_detail", false)
                            .withInt("extra_type", 1)
                            .withInt("extra_direction", 1)
                            .navigation();
                    break;
                case R.id.ll_third:
                    ARouter.getInstance().build("/bill/classified")
                            .withBoolean("extra_is_new_detail", false)
                            .withInt("extra_type", 1)
                            .withInt("extra_direction", 0)
                            .navigation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attached to the month block. Its three items open the bill list ordered by date with
     * extra_direction 0, 1 and 2, the reverse of the cash block's mapping.
     */
    private static class DateListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_first:
                    ARouter.getInstance().build("/bill/classified")
                            .withString("extra_order_type", "date")
                            .withInt("extra_date_type", 0)
                            .withInt("extra_direction", 0)
                            .navigation();
                    break;
                case R.id.ll_second:
                    ARouter.getInstance().build("/bill/classified")
                            .withString("extra_order_type", "date")
                            .withInt("extra_date_type", 0)
                            .withInt("extra_direction", 1)
                            .navigation();
                    break;
                case R.id.ll_third:
                    ARouter.getInstance().build("/bill/classified")
                            .withString("extra_order_type", "date")
                            .withInt("extra_date_type", 0)
                            .withInt("extra_direction", 2)
                            .navigation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opened for a result with request code 999 through the host activity, so the result goes to
     * the activity. The owed money tabs pass 5 and 3, and the owed invoice tabs pass 6 and 4.
     */
    void gotoCompanyDetail(int type) {
        ARouter.getInstance().build("/company/detail")
                .withInt("extra_direction", type)
                .navigation(getActivity(), 999);
    }

    private void initViews(View view) {
        // Scoped to this fragment, so a view created again gets the same model back. This is why
        // the period and the reportModel null check carry over.
        reportModel = ViewModelProviders.of(this).get(ReportModel.class);

        // The LiveData delivers to an observer only once its view owner is started, which is after
        // onViewCreated, so the layouts found below are assigned by then.
        observeViewModel();

        taxInfoLayout = view.findViewById(R.id.tax_info);
        zzsTaxInfoLayout = view.findViewById(R.id.zzs_tax_info);
        monthInfoLayout = view.findViewById(R.id.month_info);
        oweMoneyLayout = view.findViewById(R.id.owe_money_info);
        oweInvoiceLayout = view.findViewById(R.id.owe_invoice_info);
        totalCashLayout = view.findViewById(R.id.total_cash_info);
        statementLayout = view.findViewById(R.id.table_item);

        initRightButton(view);

        statementLayout.refresh();

        monthInfoLayout.init();
        monthInfoLayout.setClickListener(new DateListClickListener());
        // Seeds the picker with the period that was moved back one month on the first
        // onViewCreated.
        monthInfoLayout.setSelectedDate(year, month, day);
        // The third int of the callback is ignored. The selected values are stored so that refresh
        // and ReportEvent reload the same period.
        monthInfoLayout.setOnTimeSelectListener(new com.do_.do_.int_.new_() {
            @Override
            public void onTimeSelect(int year, int month, int u, int day, View v) {
                monthInfoLayout.setSelectedDate(year, month, day);

                // Receives the selected values directly, so storing the fields after it does not
                // change what is loaded.
                reportModel.loadReport(year, month, day);

                ReportFragment.this.year = year;
                ReportFragment.this.month = month;
                ReportFragment.this.day = day;
            }
        });

        oweMoneyLayout.init();
        oweMoneyLayout.setFirstTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCompanyDetail(5);
            }
        });
        oweMoneyLayout.setSecondTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCompanyDetail(3);
            }
        });

        oweInvoiceLayout.init();
        oweInvoiceLayout.setFirstTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCompanyDetail(6);
            }
        });
        oweInvoiceLayout.setSecondTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCompanyDetail(4);
            }
        });

        totalCashLayout.init();
        totalCashLayout.setClickListener(new BillListClickListener());

        taxInfoLayout.initViews();

        zzsTaxInfoLayout.initViews();
        initSwipeRefresh(view);

        NestedScrollView nsv = view.findViewById(R.id.nested_scrollview);
        new ScrollTitleHelper().bind(this, nsv, view);
    }

    private void observeViewModel() {
        // The model observes the fragment's lifecycle, while the LiveData observers below use the
        // view lifecycle. Those observers are dropped when the view is destroyed and added again
        // when it is rebuilt.
        getLifecycle().addObserver(reportModel);
        reportModel.getReportData().observe(getViewLifecycleOwner(), this::bindReportData);
        reportModel.getTaxInfoData().observe(getViewLifecycleOwner(),
                s -> handleTaxInfo(s));
    }

    private void initSwipeRefresh(@NonNull View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
    }

    private void refreshData() {
        // The spinner is hidden after one second on the main thread whether or not the reload has
        // finished.
        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::stopRefreshing);

        reportModel.loadReport(year, month, day);
        reportModel.loadTaxInfo();
    }

    /**
     * The Long is the timer's emitted value and is not read.
     */
    private void stopRefreshing(Long aLong) throws Exception {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initRightButton(View view) {
        View right = view.findViewById(R.id.right_img);

        right.setOnClickListener(this::showPopupWindow);
    }


    //----------------------------------------
    // 数据刷新

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(ReportEvent event) {
        LogUtils.d("MainFragment", "ReportEvent ");
        // Skips the reload when the event arrives before the views and model have been set up.
        if (reportModel != null) {
            reportModel.loadReport(year, month, day);

            reportModel.loadTaxInfo();
        }
    }

    /**
     * Unregistering happens here and not when the view is destroyed, so events that arrive while
     * no view exists still trigger loads, which go to the model; only the view-bound observers are
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monthInfoLayout != null) {
            // The picker is released only when onViewCreated has assigned it.
            monthInfoLayout.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
