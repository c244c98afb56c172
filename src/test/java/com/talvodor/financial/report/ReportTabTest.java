/*
 * Checks the report tab of MainActivity against seeded server data. It covers what each card
 * shows, which page and extras each item opens, how a picked date survives reloads, company
 * switches and a January start, and how the cards render raw model values. open selects the tab
 * and waits until the month card's net figure is filled, because every check reads views that the
 * async load fills in. Some tests feed the ReportModel's LiveData directly with JSON beans to
 * exercise formatting without the server. Others pull private fields by reflection:
 * SwipeRefreshLayout's listener and ReportFragment's year and month.
 */
package com.talvodor.financial.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.TabTestBase;
import com.talvodor.financial.activity.BookClassifyDetailActivity;
import com.talvodor.financial.activity.CompanyDebtActivity;
import com.talvodor.financial.common.bean.TableBean;
import com.talvodor.financial.common.bean.TaxTypeInfoBean;
import com.talvodor.financial.common.event.ChooseCompanyEvent;
import com.talvodor.financial.event.ReportEvent;
import com.talvodor.financial.fragment.ReportFragment;
import com.talvodor.financial.model.ReportModel;
import com.talvodor.financial.web.WebViewActivity;
import com.talvodor.financial.widget.KTaxLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import lib.common.core.util.JsonUtils;
import server.Seed;

public class ReportTabTest extends TabTestBase {
    /**
     * The first, second and third item views, in card order. Every card reuses the same ids.
     */
    private static final int[] ITEMS = {R.id.ll_first, R.id.ll_second, R.id.ll_third};
    /**
     * Set by open, or directly in the January test; card and texts look views up in this activity.
     */
    private MainActivity activity;

    /** Opens the report tab (guest: the demo company) and waits for its month card's net. */
    private TextView open() {
        activity = main();
        activity.selectTab(1);
        TextView net = card(R.id.month_info).findViewById(R.id.tv_first);
        // The net figure starts empty, so a non-empty length marks the first report answer as
        // applied.
        assertTrue(waitFor(() -> net.length() > 0));
        return net;
    }

    private View card(int id) {
        return activity.findViewById(id);
    }

    private List<String> texts(int card) {
        return shownTexts(card(card));
    }

    /**
     * Taps the view, takes the intent it started and asserts which activity that intent targets,
     * so a wrong route fails here rather than later.
     */
    private static Intent click(View view, Class<?> page) {
        view.performClick();
        Intent intent = next();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsLastMonthCashOwedTaxAndStatement() {
        // The bill has no monthsAgo, unlike the paging test's bills, so it falls in the current
        // month and stays out of last month's card.
        Seed.Bill bill = new Seed.Bill();   // income this quarter: both estimates show
        bill.company = "c0";
        bill.day = 1;
        bill.amount = 50000;
        bill.direction = "income";
        bill.settled = bill.invoiced = true;
        server.seed.bills.add(bill);
        LocalDate today = LocalDate.now();
        LocalDate last = today.minusMonths(1);
        // Cash and invoice figures run up to today, so one demo cash income counts only from the
        // 2nd day of the month on.
        boolean b8 = today.getDayOfMonth() >= 2;   // the demo company's cash income of the 2nd
        String asOf = "截至" + today;
        open();
        KTaxLayout tax = (KTaxLayout) card(R.id.tax_info);
        KTaxLayout vat = (KTaxLayout) card(R.id.zzs_tax_info);
        assertTrue(waitFor(tax::isShown));
        // Texts come in display order: title, date, then each value before its label. The net is
        // income minus spend: 27,800 - 10,300 = 17,500.
        assertEquals(List.of("月度收支", last.getYear() + "年" + last.getMonthValue() + "月 ▾", "17,500.00", "本月盈利(元)",
                "10,300.00", "支出(元)", "27,800.00", "收入(元)"), texts(R.id.month_info));
        // The third figure is spend minus income, 7,900 - 6,500 = 1,400, or the whole 7,900 before
        // that income's day. The label names a decrease because spend is larger.
        assertEquals(List.of("现金收支", asOf, b8 ? "6,500.00" : "0.00", "现金收入(元)", "7,900.00", "现金支出(元)",
                b8 ? "1,400.00" : "7,900.00", "现金减少(元)"), texts(R.id.total_cash_info));
        assertEquals(List.of("欠款", "?", asOf, "9,800.00", "未收款(元)", "1,500.00", "未付款(元)"), texts(R.id.owe_money_info));
        // The uninvoiced total differs by 6,500 between the two cases, which is that same cash
        // income.
        assertEquals(List.of("欠票", "?", asOf, "3,600.00", "未收票(元)", b8 ? "16,300.00" : "9,800.00", "未开票(元)"),
                texts(R.id.owe_invoice_info));

        assertTrue(shownTexts(tax).containsAll(List.of(today.getYear() + "年企业所得税", "按季预缴", "第一季度", "第二季度",
                "第三季度", "第四季度")));
        // The VAT card hides its right-corner view, while the income-tax card shows the quarter
        // rows checked above.
        assertEquals(View.GONE, vat.rightCornerLayout.getVisibility());
        assertEquals(today.getYear() + "年增值税", vat.titleView.getText().toString());
        Spanned description = (Spanned) ((TextView) vat.findViewById(R.id.content)).getText();
        assertTrue(description.toString().startsWith("当前预估增值税的累计税额为"));
        // Part of the VAT description is coloured by a ForegroundColorSpan, and the first one must
        // use this orange.
        assertEquals(Color.parseColor("#FF5722"),
                description.getSpans(0, description.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Calling the ClickableSpan directly stands in for a tap on the linked words, which should
        // open the VAT help page.
        description.getSpans(0, description.length(), ClickableSpan.class)[0].onClick(vat);
        Intent help = next();
        assertTrue(help.getStringExtra("url").endsWith("/h5/help/vat"));
        assertTrue(click(tax.questionHint, WebViewActivity.class).getStringExtra("url").endsWith("/h5/help/income_tax"));
        // The first value view whose text starts with the estimate prefix. Tapping it opens the
        // same help page as the question hint.
        TextView estimate = tax.valueViews.stream().filter(v -> v.getText().toString().startsWith("预估")).findFirst().get();
        assertTrue(click(estimate, WebViewActivity.class).getStringExtra("url").endsWith("/h5/help/income_tax"));

        assertEquals(List.of("财务报表", "资产负债表、利润表", asOf), texts(R.id.table_item));
        assertEquals("财务报表", click(card(R.id.table_item), WebViewActivity.class).getStringExtra("title"));
    }

    @Test
    public void itemsOpenBillListsDebtsAndHelp() {
        open();
        for (int i = 0; i < 3; i++) {
            // On the cash card, items map to directions in reverse: the first item sends 2, the
            // second 1 and the third 0, always with type 1.
            Intent cash = click(card(R.id.total_cash_info).findViewById(ITEMS[i]), BookClassifyDetailActivity.class);
            assertEquals(1, cash.getIntExtra("extra_type", 0));
            assertEquals(2 - i, cash.getIntExtra("extra_direction", -1));
            // On the month card, item i sends direction i, with date type 0 and date ordering.
            Intent bills = click(card(R.id.month_info).findViewById(ITEMS[i]), BookClassifyDetailActivity.class);
            assertEquals(0, bills.getIntExtra("extra_date_type", -1));
            assertEquals("date", bills.getStringExtra("extra_order_type"));
            assertEquals(i, bills.getIntExtra("extra_direction", -1));
        }
        // Each row holds a card id, an item index and the direction that item must send. Unpaid,
        // for example, is the second owed-money item and sends 3.
        int[][] debts = {{R.id.owe_money_info, 0, 5}, {R.id.owe_money_info, 1, 3}, {R.id.owe_invoice_info, 0, 6},
                {R.id.owe_invoice_info, 1, 4}};
        for (int[] debt : debts) {
            View tab = card(debt[0]).findViewById(ITEMS[debt[1]]);
            assertEquals(debt[2], click(tab, CompanyDebtActivity.class).getIntExtra("extra_direction", 0));
        }
        // Each owed card has its own hint view that opens its help page; only the owed-money one
        // is checked for its title.
        Intent money = click(card(R.id.owe_money_info).findViewById(R.id.hint), WebViewActivity.class);
        assertEquals("自记账", money.getStringExtra("title"));
        assertTrue(money.getStringExtra("url").endsWith("/h5/help/owe_money"));
        Intent invoice = click(card(R.id.owe_invoice_info).findViewById(R.id.hint), WebViewActivity.class);
        assertTrue(invoice.getStringExtra("url").endsWith("/h5/help/owe_invoice"));
    }

    @Test
    public void pickedDateIsReloadedAndKeptBySwipeRefreshAndReportEvent() throws Exception {
        TextView net = open();
        LocalDate last = LocalDate.now().minusMonths(1);
        card(R.id.month_info).findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus 1. Day 10 of last month limits the
        // figures to its first ten days.
        picker.updateDate(last.getYear(), last.getMonthValue() - 1, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tenDays = List.of("月度收支", last.getYear() + "年" + last.getMonthValue() + "月10日 ▾", "12,800.00",
                "本月盈利(元)", "5,200.00", "支出(元)", "18,000.00", "收入(元)");
        assertTrue(waitFor(() -> texts(R.id.month_info).equals(tenDays)));

        // The card sits three levels below the tab's SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) card(R.id.month_info).getParent().getParent().getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Clearing the net means the wait below can pass only after a reload has written it again.
        net.setText("");
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(waitFor(() -> !swipe.isRefreshing() && texts(R.id.month_info).equals(tenDays)));
        net.setText("");
        // A ReportEvent also reloads, and the picked day must still apply.
        EventBus.getDefault().post(new ReportEvent());
        assertTrue(waitFor(() -> texts(R.id.month_info).equals(tenDays)));
        // The rebuilt view of the report fragment (fragment index 1) must still show the picked
        // day's figures.
        recreateView(activity, activity.getSupportFragmentManager().getFragments().get(1));
        assertTrue(waitFor(() -> texts(R.id.month_info).equals(tenDays)));
    }

    @Test
    public void showingTheTabAgainAfterACompanySwitchShowsTheOtherCompany() {
        signIn("13800000001", "zhang12345");
        open();
        List<String> first = texts(R.id.month_info);
        // The report tab is hidden while the company changes, so the reload has to happen when the
        // tab is shown again.
        activity.selectTab(0);
        EventBus.getDefault().post(new ChooseCompanyEvent("c2"));   // as the company list does
        assertTrue(waitFor(() -> text(activity.getWindow().getDecorView(), R.id.status_bar_title).equals("杭州青禾科技有限公司")));
        activity.selectTab(1);
        // The date line stays as it was; only the figures change to the other company's: 83,000 -
        // 24,700 = 58,300.
        List<String> other = List.of("月度收支", first.get(1), "58,300.00", "本月盈利(元)", "24,700.00", "支出(元)",
                "83,000.00", "收入(元)");
        assertTrue(waitFor(() -> texts(R.id.month_info).equals(other)));
    }

    @Test
    public void januaryOpensOnDecemberOfTheYearBefore() throws Exception {
        activity = main();
        ReportFragment report = new ReportFragment();
        // Setting year and month before the fragment is added makes it start from month 1 as if
        // created in January.
        for (String field : new String[]{"year", "month"}) {   // as created on a 1 January 2026
            Field f = ReportFragment.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(report, field.equals("year") ? 2026 : 1);
        }
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_container, report).commitNow();
        // Stepping back one month from month 1 gives month 12 of the year before.
        assertEquals("2025年12月 ▾", text(card(R.id.month_info), R.id.tv_date));
        // A zero figure in the card shows that the load for that date completed.
        assertTrue(waitFor(() -> texts(R.id.month_info).contains("0.00")));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void netAndCashSignsPickTitlesDatesAreSecondsAndTaxCardFollowsShow() {
        open();
        ReportModel model = ViewModelProviders.of(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportFragment).findFirst().get()).get(ReportModel.class);
        // Setting values on this LiveData by hand exercises the card formatting without a server
        // answer.
        MutableLiveData<TableBean> report = (MutableLiveData<TableBean>) model.getReportData();
        // Amounts are in cents and dates in Unix seconds; owe_stock's 123456789 cents shows as
        // 1,234,567.89 and own_money's 5 cents as 0.05.
        String bean = "{'data':{'month_balance':{'income':%d,'pay':%d},'cash_amount':{'date':1700049600,'income':%d,"
                + "'pay':%d},'owe_stock':{'date':1700049600,'not_received_money':123456789,'own_money':5}}}";
        report.setValue(JsonUtils.fromJson(String.format(bean, 30000, 50000, 700, 700), TableBean.class));
        // Income 300.00 less pay 500.00 gives -200.00, shown without a sign under the loss label.
        assertEquals(List.of("200.00", "本月亏损(元)"), shownTexts(card(R.id.month_info).findViewById(R.id.ll_first)));
        // Equal cash income and spend of 7.00 give 0.00, and zero takes the increase label.
        assertEquals(List.of("现金收支", "截至2023-11-15", "7.00", "现金收入(元)", "7.00", "现金支出(元)", "0.00", "现金增加(元)"),
                texts(R.id.total_cash_info));
        assertEquals(List.of("欠款", "?", "截至2023-11-15", "1,234,567.89", "未收款(元)", "0.05", "未付款(元)"),
                texts(R.id.owe_money_info));
        report.setValue(JsonUtils.fromJson(String.format(bean, 100, 100, 100, 250), TableBean.class));
        // A zero net takes the profit label, and cash 1.00 in against 2.50 out shows 1.50 as a
        // decrease.
        assertEquals(List.of("0.00", "本月盈利(元)"), shownTexts(card(R.id.month_info).findViewById(R.id.ll_first)));
        assertEquals(List.of("1.50", "现金减少(元)"), shownTexts(card(R.id.total_cash_info).findViewById(R.id.ll_third)));
        report.setValue(JsonUtils.fromJson("{'data':{'month_balance':{'income':0,'pay':0}}}", TableBean.class));
        // With owe_stock absent, both owed figures read 0.00 and the date line is dropped, leaving
        // six texts.
        assertEquals(List.of("欠款", "?", "0.00", "未收款(元)", "0.00", "未付款(元)"), texts(R.id.owe_money_info));

        KTaxLayout tax = (KTaxLayout) card(R.id.tax_info);
        MutableLiveData<TaxTypeInfoBean> taxInfo = (MutableLiveData<TaxTypeInfoBean>) model.getTaxInfoData();
        // Only the show flag changes between the two values; 1 shows the income-tax card and 0
        // hides it.
        String estimate = "{'data':{'estimate':{'show':%d,'title':'2023年企业所得税','rate':[]}}}";
        taxInfo.setValue(JsonUtils.fromJson(String.format(estimate, 1), TaxTypeInfoBean.class));
        assertTrue(tax.isShown());
        assertEquals("2023年企业所得税", tax.titleView.getText().toString());
        taxInfo.setValue(JsonUtils.fromJson(String.format(estimate, 0), TaxTypeInfoBean.class));
        assertEquals(View.GONE, tax.getVisibility());
    }
}
