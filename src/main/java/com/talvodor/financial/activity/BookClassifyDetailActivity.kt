/*
 * Shows a list of bills of one type: the presenter supplies the bill type, the adapter and the
 * data, and the activity wires them into a RecyclerView. onCreate sets the layout, calls loadData,
 * runs init to attach the title, progress bar, adapter and layout manager, and then calls
 * loadMore. A scroll listener reads the presenter's loading state and switches off further loading
 * once the list's last item is in view. showLoading and hideLoading toggle the progress bar, which
 * stays null until init runs.
 */
package com.talvodor.financial.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvodor.financial.R
import com.talvodor.financial.base.MVPBaseActivity
import com.talvodor.financial.presenter.BookClassifyPresenterImpl
import com.talvodor.financial.util.TitleUtils
import com.talvodor.financial.view.IBookClassifyView
import com.talvodor.financial.widget.KStatusBarView

@Route(path = "/bill/classified")
class BookClassifyDetailActivity : MVPBaseActivity<BookClassifyPresenterImpl>(),IBookClassifyView {

    /**
     * Kept as a field so the scroll listener can read child count, item count and first visible
     * position from the same manager the list uses.
     */
    private var layoutManager:LinearLayoutManager?=null

    /**
     * Null until init, so the safe calls in showLoading and hideLoading do nothing before then,
     * including while loadData runs.
     */
    private var progressBar:ProgressBar?=null

    override fun showLoading() {
        progressBar?.visibility= View.VISIBLE
    }

    override fun setTitle(title: String, description: String) {
        findViewById<TextView>(R.id.tv_title).text=title
        findViewById<TextView>(R.id.tv_description).text=description
    }

    override fun hideLoading() {
        // The base class's hideLoading runs first; the progress bar is then hidden with GONE, so
        // it takes no layout space.
        super.hideLoading()
        progressBar?.visibility=View.GONE
    }

    private fun init(){
        val mainBar=findViewById<KStatusBarView>(R.id.main_bar)
        // The title text comes from a string resource chosen by the presenter's bill type; the
        // presenter must already exist here, or the !! throws.
        mainBar.initBar(0,getString(TitleUtils.getBillTitleRes(presenter!!.getBillType())),"")
        progressBar=findViewById(R.id.bill_pb)
        val billList=findViewById<RecyclerView>(R.id.list_order)
        billList.adapter=presenter!!.getAdapter()
        layoutManager=LinearLayoutManager(this)
        billList.layoutManager=layoutManager
        billList.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the presenter reports a load in progress, the end-of-list check is
                // skipped.
                if(presenter!!.isLoading()){
                    return
                }
                //通过recyclerView的子view的数量+recyclerView的据顶部偏移位置判断是否滚到底部了
                val visibleCount=layoutManager!!.childCount
                val totalCount=layoutManager!!.itemCount
                val firstVisiblePosition=layoutManager!!.findFirstVisibleItemPosition()
                // Example: 10 rows attached, first visible position 40 and 50 items in total give
                // 10+40 >= 50: the list's end is in view, so further loading is switched off.
                if(visibleCount+firstVisiblePosition>=totalCount){
                    presenter!!.setCanLoadMore(false)
                }
            }
        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_filtr)
        presenter!!.loadData()
        init()
        // Runs after init, so the adapter and layout manager are attached before more data is
        // requested.
        presenter!!.loadMore()
    }

    override fun createPresenter(): BookClassifyPresenterImpl {
        return BookClassifyPresenterImpl()
    }

    companion object
}
