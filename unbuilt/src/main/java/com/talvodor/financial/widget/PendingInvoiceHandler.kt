/*
 * Turns a successful pending-invoice response into JSON with Gson and opens the pending invoice
 * page with that JSON as an extra.
 */
package com.talvodor.financial.widget

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.talvodor.financial.bean.PendingData

import com.util.AppActivityManager

import io.reactivex.functions.Consumer

/**
 * 待处理单据接口返回数据处理
 **/
internal object PendingInvoiceHandler : Consumer<PendingData> {
    override fun accept(pendingData: PendingData) {
        // Starts from the activity that AppActivityManager reports as current, using request code
        // 104.
        ARouter.getInstance().build("/pending/invoice")
                .withString("extra_pending_data", Gson().toJson(pendingData))
                .navigation(AppActivityManager.getInstance().currentActivity(), 104)
    }
}
