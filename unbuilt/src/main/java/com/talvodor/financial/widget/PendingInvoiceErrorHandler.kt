/*
 * Logs any failure of the pending-invoice request and shows a toast saying there are no pending
 * invoices.
 */
package com.talvodor.financial.widget

import android.util.Log

import com.talvodor.financial.core.App

import com.util.ToastUtil

import io.reactivex.functions.Consumer

internal object PendingInvoiceErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("Invocice", "getPendingInvoice", t)
        ToastUtil.show("没有待处理单据", App.getContext())
    }
}
