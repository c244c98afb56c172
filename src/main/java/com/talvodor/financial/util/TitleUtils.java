/*
 * Picks the title string resource for a bill type, such as the one getBillType returns.
 */
package com.talvodor.financial.util;

import com.talvodor.financial.R;

/**
 * Page titles of the bill list by bill type (extra_type: 1 cash bills, otherwise all bills).
 */
public class TitleUtils {
    public static int getBillTitleRes(int billType) {
        return billType == 1 ? R.string.bill_title_cash : R.string.bill_title_all;
    }
}
