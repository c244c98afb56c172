/*
 * Drives the report tab's cash-spend and unpaid items through to the list pages they open, using
 * seeded server data. fromReport selects the report tab, taps an item and returns the intent it
 * starts. Each test then launches that intent as its own activity and waits for the network
 * answers. The paging test seeds 45 extra bills first and uses scroll to lay the list out
 * synchronously, so the page requests can be watched as they are made.
 */
package com.talvodor.financial.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.financial.MainActivity;
import com.talvodor.financial.R;
import com.talvodor.financial.TabTestBase;
import com.talvodor.financial.activity.BookClassifyDetailActivity;
import com.talvodor.financial.activity.CompanyDebtActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Seed;

public class BillPagesTest extends TabTestBase {
    /** The intent a tap on the report tab's card item starts. */
    private static Intent fromReport(int card, int item) {
        MainActivity main = main();
        // Tab index 1 is the report tab; its cards are only present once it is selected.
        main.selectTab(1);
        main.findViewById(card).findViewById(item).performClick();
        return next();
    }

    @Test
    public void cashPayBillsLoadPageByPageAsTheListScrolls() {
        // The amounts run 101 to 145 and sum to 5,535.00, so the 13,435.00 spend in the header
        // below leaves 7,900.00 for the demo company's two payments.
        for (int i = 1; i <= 45; i++) {   // with the demo company's two: 47 cash payments, three pages
            Seed.Bill bill = new Seed.Bill();
            bill.company = "c0";
            bill.monthsAgo = 3;
            bill.day = 1;
            bill.amount = 100 + i;
            bill.direction = "pay";
            bill.counterparty = "供应商" + i;
            bill.cash = bill.settled = bill.invoiced = true;
            server.seed.bills.add(bill);
        }
        Intent intent = fromReport(R.id.total_cash_info, R.id.ll_second);   // cash spend
        BookClassifyDetailActivity activity = Robolectric.buildActivity(BookClassifyDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_order);
        View loading = activity.findViewById(R.id.bill_pb);
        // the first page's rows ask for the second page; the third waits for scrolling
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 40 && loading.getVisibility() == View.GONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, list.getAdapter().getItemCount());
        // The first five texts are the screen title, the list title, the summary line and the
        // first row's counterparty and category.
        assertEquals(List.of("现金账单", "现金支出", "共47笔，收入0.00元，支出13,435.00元", "上海云图办公用品有限公司", "办公费"),
                shownTexts(activity.getWindow().getDecorView()).subList(0, 5));
        // Laying out at row 39 binds the last loaded row, which requests the third page. The
        // spinner is checked at once, before any answer can arrive.
        scroll(list, 39);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 47 && loading.getVisibility() == View.GONE));
        scroll(list, 46);   // the last page: no more loads
        assertEquals(View.GONE, loading.getVisibility());
        // Pay rows carry a minus sign, so the first seeded bill, amount 101, shows as -101.00.
        assertTrue(shownTexts(list).contains("-101.00"));
    }

    /** Scrolls and lays the list out at once, so rows bind (and ask for pages) before any answer can arrive. */
    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), exactly), View.MeasureSpec.makeMeasureSpec(list.getHeight(), exactly));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void debtsShowTheCounterpartiesOfTheDirectionSent() {
        Intent intent = fromReport(R.id.owe_money_info, R.id.ll_second);   // unpaid
        CompanyDebtActivity activity = Robolectric.buildActivity(CompanyDebtActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Four texts means the title plus a single counterparty row with its count and amount.
        assertTrue(waitFor(() -> shownTexts(root).size() == 4));
        assertEquals(List.of("未付款", "杭州市电力公司", "1笔", "1,500.00"), shownTexts(root));
    }
}
