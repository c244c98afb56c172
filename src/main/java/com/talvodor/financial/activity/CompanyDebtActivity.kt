/*
 * Shows a company's debt detail page. onCreate sets the layout and looks up the progress bar, then
 * asks the presenter to loadData and loadCompanyDebt, in that order. The presenter drives
 * showLoading, hideLoading and setTitle.
 */
package com.talvodor.financial.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvodor.financial.R
import com.talvodor.financial.base.MVPBaseActivity
import com.talvodor.financial.presenter.CompanyDebtPresenterImpl
import com.talvodor.financial.view.ICompanyDebtView

@Route(path = "/company/detail")
class CompanyDebtActivity: MVPBaseActivity<CompanyDebtPresenterImpl>(), ICompanyDebtView {
    private var progressBar: ProgressBar?=null

    override fun showLoading() {
        progressBar?.visibility= View.VISIBLE
    }

    override fun setTitle(title: String, description: String) {
        // Only the title view is filled; the description argument is not used here.
        findViewById<TextView>(R.id.tv_title).text=title
    }

    override fun hideLoading() {
        super.hideLoading()
        progressBar?.visibility=View.GONE
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_company_debt)
        // Looked up before the presenter calls, so loading callbacks made during them can show or
        // hide the bar.
        progressBar = findViewById(R.id.bill_pb)
        presenter!!.loadData()
        presenter!!.loadCompanyDebt()
    }

    override fun createPresenter(): CompanyDebtPresenterImpl? {
        return CompanyDebtPresenterImpl()
    }

    companion object
}
