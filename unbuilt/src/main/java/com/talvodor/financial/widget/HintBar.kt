/*
 * Shows a hint bar whose tap action depends on a type code: fetch pending invoices and open their
 * page, open a web page built from a stored path, or post a fragment event. Call init first to
 * inflate the layout and bind the tap handler. setHintText then fills in the type, text and path
 * and shows the bar. Each handled tap hides it again.
 */
package com.talvodor.financial.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.greenrobot.eventbus.EventBus

import com.alibaba.android.arouter.launcher.ARouter
import com.talvodor.financial.R
import com.talvodor.financial.api.ApiFactory
import com.talvodor.financial.bean.HintBarData
import com.talvodor.financial.core.App

import com.base.core.event.FragmentEvent
import com.base.core.ext.buildWebUrl
import com.base.core.ext.onClick
import com.base.core.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HintBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set by setHintText. Only 0, 1 and 2 trigger an action; any other value makes taps do nothing
     * and leaves the bar visible.
     */
    private var mHintType: Int = 0
    private lateinit var pending: TextView
    /**
     * Path appended to Constants.WEB_FOLDER for type 1; empty until setHintText runs.
     */
    private var mUrl: String = ""

    /**
     * 获取待处理单据，跳转到单据处理页面
     */
    private fun getPendingInvoice() {
        // Runs the request on an IO thread and passes its result or error to the two handler
        // objects on the main thread.
        ApiFactory.getPendingInvoice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PendingInvoiceHandler, PendingInvoiceErrorHandler)
    }

    /**
     * Fails if init has not run, because pending is only assigned there.
     */
    fun setHintText(data: HintBarData) {
        mHintType = data.type
        visibility = View.VISIBLE
        pending.text = data.title
        mUrl = data.url
    }

    fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.home_hint_bar, this, true)
        pending = view.findViewById(R.id.tv_pending_invoice)
        val llBtn = findViewById<LinearLayout>(R.id.ll_btn)
        llBtn.onClick {
            when (mHintType) {
                0 -> {
                    getPendingInvoice()
                    // Hides the bar as soon as the request is fired, without waiting for its
                    // result.
                    visibility = View.GONE
                }
                1 -> {
                    ARouter.getInstance().build("/web/webview")
                            .withString("url",
                                    buildWebUrl(Constants.WEB_FOLDER + mUrl))
                            .withString("title", App.getContext().getString(R.string.tax_history))
                            .navigation()
                    visibility = View.GONE
                }
                2 -> {
                    EventBus.getDefault().post(FragmentEvent("TaxFragment"))
                    visibility = View.GONE
                }
            }
        }
    }

    fun hide() {
        visibility = View.GONE
    }
}
