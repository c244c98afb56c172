/*
 * Builds the account page: initViews wires fixed rows and click handlers, then observeUserData
 * feeds MoreModel's user data into applyUserData. applyUserData copies company, balance, package
 * and menu fields into KCommonPreferences and redraws the pay button, head card, server menu rows,
 * consult entry and login row from them. KCommonPreferences is the shared state, since
 * CardMenuClickAction and onItemClick read the card menu and menu info back from it at tap time.
 * applyUserData and updateLoginItems depend on views that initViews sets up, so initViews must run
 * first, and a RefreshUserEvent on EventBus asks the model to reload at most once per second.
 */
package com.talvodor.financial.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.library.common.ActivityStack
import com.base.util.AppUtils
import com.library.common.ToastUtils
import com.talvodor.financial.R
import com.talvodor.financial.TScrollView
import com.talvodor.financial.base.BaseFragment
import com.talvodor.financial.event.RefreshUserEvent
import com.talvodor.financial.common.DateUtils
import com.talvodor.financial.common.LaunchHelper
import com.talvodor.financial.common.LoginHelper
import com.talvodor.financial.common.UrlConfig
import com.talvodor.financial.common.UrlHelper.toFullUrl
import com.talvodor.financial.common.base.LogUtils
import com.talvodor.financial.common.bean.CardMenuInfo
import com.talvodor.financial.common.bean.MenuInfo
import com.talvodor.financial.common.bean.UserDataBean
import com.talvodor.financial.common.dialog.FCommonDialog
import com.talvodor.financial.analytics.Analytics
import com.talvodor.financial.analytics.EventTracker
import com.talvodor.financial.analytics.MenuTracker
import com.talvodor.financial.core.App
import com.talvodor.financial.model.MoreModel
import com.talvodor.financial.preferences.KCommonPreferences
import com.talvodor.financial.helper.MiniProgramLauncher
import com.talvodor.financial.helper.ScrollTitleHelper
import com.talvodor.financial.helper.setSafeClick
import com.talvodor.financial.widget.GroupButton
import com.talvodor.financial.widget.MoreItemLineView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreFragmentEx : BaseFragment(), MoreItemLineView.OnItemClickListener {

    /**
     * Assigned in initRegister; updateLoginItems reads it, so calling that before initRegister
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var registerItem: TextView
    /**
     * Time of the last refresh request in epoch milliseconds; starting at 0 lets the first
     * RefreshUserEvent always pass the one-second check in refreshUserIfStale.
     */
    private var lastRefreshTime = 0L
    private var modifyPwdItem: MoreItemLineView? = null
    private var viewModel: MoreModel? = null
    /**
     * Becomes true once the first server menu row is added and stays true for this instance, so
     * later emissions add no rows.
     */
    private var menuLoaded = false
    /**
     * Set as the last step of initViews; applyUserData does nothing until then.
     */
    private var viewsInitialized = false
    private var destroyed = false

    override fun getLayoutId(): Int {
        return R.layout.frament_more_new
    }

    /**
     * initViews runs before observeUserData so registerItem exists and viewsInitialized is true
     * before any data is applied.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        observeUserData()

        // The subscription is only removed in onDestroy, so on a recreated view this fragment may
        // already be registered, and EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Writes the server values into KCommonPreferences first, because the pay title, company text
     * and consult entry are read back from there in the steps after.
     */
    private fun applyUserData(bean: UserDataBean?) {
        if (!viewsInitialized) return

        if (bean?.data != null) {
            val preferences = KCommonPreferences.get()
            val data = bean.data

            preferences.setEstimate(data.company_info.estimate)
            preferences.setHaveTaxUkey(data.company_info.have_tax_ukey)
            preferences.setZeroTaxStatus(data.company_info.zero_tax_status)
            preferences.companyName = data.company_info.company_name
            preferences.setMoney(data.user_info.money)
            preferences.setPackageField(data.package_info.package_field)
            preferences.setPackageStatus(data.package_info.status)
            preferences.setCompanyOperators(data.company_info.company_operators)

            // A null menu_info replaces the previously stored menu info with a default MenuInfo()
            // instead of keeping the old one.
            if (data.menu_info == null) {
                preferences.setMenuInfo(MenuInfo())
            } else {
                preferences.setMenuInfo(MenuInfo(data.menu_info))
            }

            updatePackageButton(bean)

            requireView().findViewById<TextView>(R.id.tv_company_info).text =
                KCommonPreferences.get().companyInfoText

            // 更新首牌
            updateCardMenu(bean)

            // “菜单项目”区域内容
            addMenuItems(data.menu)
        }

        // Runs even when bean or its data is null, so the login row follows LoginHelper on each
        // emission.
        updateLoginItems()
    }

    /**
     * Appends one MoreItemLineView per server menu entry to ll_first_card, with its icon loaded by
     * Glide into leftIcon. Each row gets its own click lambda that tracks the entry name and opens
     * baseUrl plus the entry's url in the web view; 999 matches no branch of onItemClick.
     */
    private fun addMenuItems(menu: List<UserDataBean.MenuBean>?) {
        if (menuLoaded) return
        menu?.let {
            for (info in it) {
                val llFirstCard = requireView().findViewById<LinearLayout>(R.id.ll_first_card)
                MoreItemLineView(llFirstCard.context).apply {
                    setTitle(info.name)
                    Glide.with(context)
                        .load(info.icon)
                        .into(leftIcon)
                    setOnItemClickListener({
                        MenuTracker().trackMenuClick(info.name)
                        ARouter.getInstance()
                            .build("/web/webview")
                            .withString("title", info.name)
                            .withString("url", toFullUrl(UrlConfig.baseUrl() + info.url))
                            .navigation()
                    }, 999)

                    llFirstCard.addView(this)
                }
                // Set inside the loop, so a null or empty menu leaves it false and a later
                // emission can still add rows.
                menuLoaded = true
            }
        }
    }


    /**
     * Only called from applyUserData after its null check, so data.data is non-null here. An
     * end_time of 0 shows a renew prompt; otherwise the day count from DateUtils.daysUntil is
     * shown, e.g. 12 gives "12天后到期".
     */
    private fun updatePackageButton(data: UserDataBean) {
        val btnPay = requireView().findViewById<GroupButton>(R.id.btn_pay)
        btnPay.setTitle(KCommonPreferences.get().payTitle)
        // 服务期限
        val endTime = data.data.package_info.end_time
        if (endTime == 0L) {
            btnPay.description = "请续费"
        } else {
            val days: Int = DateUtils.daysUntil(endTime)
            btnPay.description = "${days}天后到期"
        }
    }


    /**
     * Stores the card menu that CardMenuClickAction reads on tap. With no card_menu_info a default
     * CardMenuInfo() is stored, but the head card views keep what they showed before.
     */
    private fun updateCardMenu(data: UserDataBean) {
        data.data.run {
            if (this.card_menu_info == null) {
                KCommonPreferences.get().setCardMenuInfo(CardMenuInfo())
            } else {
                val cmi = this.card_menu_info

                KCommonPreferences.get().setCardMenuInfo(CardMenuInfo(cmi))

                val headCard = requireView().findViewById<GroupButton>(R.id.btn_head_card)
                headCard.title = cmi.title
                headCard.description = cmi.description
                headCard.setIcon(cmi.icon)
                headCard.setBgIcon(cmi.bg)
            }
        }
    }

    /**
     * Delivered on the main thread; repeated events within a second are dropped by
     * refreshUserIfStale.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefreshUser(event: RefreshUserEvent) {
        LogUtils.log("MoreFragment", "on onEvent RefreshUser $event")
        refreshUserIfStale()
    }

    /**
     * Binds the scroll title helper and every fixed click target, then calls updateLoginItems; the
     * data-driven parts are filled later by applyUserData.
     */
    private fun initViews(root: View) {
        val container = root.findViewById<TScrollView>(R.id.scroll_iew)
        ScrollTitleHelper().bind(this, container, root)

        val companyInfo = root.findViewById<TextView>(R.id.tv_company_info)
        companyInfo.text = KCommonPreferences.get().companyInfoText
        companyInfo.setSafeClick {
            // 公司资料
            Analytics.onEvent("viewCompanyInfo_event", "")
            ARouter.getInstance()
                .build("/web/webview")
                .withString("title", getString(R.string.my_company))
                .withString("url", toFullUrl(UrlConfig.companyUrl()))
                .navigation(activity)
        }

        val headCard = root.findViewById<GroupButton>(R.id.btn_head_card)
        // 头牌点击事件响应处理
        headCard.setSafeClick(action = CardMenuClickAction)

        // With an empty stored payTitle the button keeps its layout title until
        // updatePackageButton sets one.
        if (!TextUtils.isEmpty(KCommonPreferences.get().payTitle)) {
            root.findViewById<GroupButton>(R.id.btn_pay).setTitle(
                KCommonPreferences.get().payTitle
            )
        }

        // fromSource is read when tapped, so a change to the companion field applies from the next
        // tap on.
        root.findViewById<GroupButton>(R.id.btn_pay).setSafeClick {
            // 余额
            ARouter.getInstance()
                .build("/web/webview")
                .withString("title", getString(R.string.my_balance))
                .withInt("from", fromSource)
                .withString("url", toFullUrl(UrlConfig.BALANCE))
                .navigation(activity)
        }

        val bbs = root.findViewById<TextView>(R.id.tv_bbs)
        // BBS点击事件
        bbs.setSafeClick(action = BbsClickAction)

        modifyPwdItem = root.findViewById<MoreItemLineView>(R.id.modify_pwd)
        val uKeyItem = root.findViewById<MoreItemLineView>(R.id.u_key)
        val staffItem = root.findViewById<MoreItemLineView>(R.id.staff_item)
        val aboutItem = root.findViewById<MoreItemLineView>(R.id.about_item)
        val helpItem = root.findViewById<MoreItemLineView>(R.id.help_item)
        val contactUsItem = root.findViewById<MoreItemLineView>(R.id.contact_us_item)
        val payrollItem = root.findViewById<MoreItemLineView>(R.id.payroll_item)

        initWebsite(root)
        initRegister(root)

        // Must follow initRegister, because updateLoginItems reads the lateinit registerItem.
        updateLoginItems()

        // Each number here matches a branch of onItemClick, which reads it back from view.tag: 9
        // password, 12 U key, 5 staff, 10 help, 8 contact, 6 settings, 13 payroll.
        modifyPwdItem?.setOnItemClickListener(this, 9)
        uKeyItem.setOnItemClickListener(this, 12)
        staffItem.setOnItemClickListener(this, 5)
        helpItem.setOnItemClickListener(this, 10)
        contactUsItem.setOnItemClickListener(this, 8)
        aboutItem.setOnItemClickListener(this, 6)
        payrollItem
            .setOnItemClickListener(this, 13)

        // Last, so applyUserData never runs against half-built views.
        viewsInitialized = true
    }

    /**
     * Long press copies the site address to the clipboard and returns true, consuming the long
     * press so it does not also count as a click; a tap opens the site in the web view.
     */
    private fun initWebsite(root: View) {
        val website = root.findViewById<TextView>(R.id.website)
        website.setOnLongClickListener {
            val cm = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Ledger website", "www.ledger-app.example/more")
            cm.setPrimaryClip(clipData)
            ToastUtils.showToast(R.string.toast_website_copied, website.context)
            true
        }
        website.setSafeClick {
            ARouter.getInstance()
                .build("/web/webview")
                .withString("title", getString(R.string.app_slogan))
                .withString("url", "https://www.ledger-app.example/?more")
                .navigation()
        }
    }

    /**
     * One button serves both states: when LoginHelper says login is needed it stages
     * FLAG_ACTIVITY_CLEAR_TOP in LaunchHelper, calls ActivityStack.finishAll and logs an event;
     * otherwise it asks to confirm logout.
     */
    private fun initRegister(root: View) {
        // ① 找到注册/退出按钮
        registerItem = root.findViewById(R.id.register_item)
        // ② 点击事件
        registerItem.setOnClickListener {
            if (LoginHelper.needsLogin()) {
                LaunchHelper.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ActivityStack.getInstance().finishAll()
                Analytics.onEvent("morePageReg_event", "")
            } else {
                showLogoutDialog()
            }
        }
    }

    /**
     * registerItem is visible in both branches; only the logged-in branch changes its text to the
     * logout label and shows the password row.
     */
    private fun updateLoginItems() {
        if (LoginHelper.needsLogin()) {
            registerItem.visibility = View.VISIBLE
            modifyPwdItem?.visibility = View.GONE
        } else {
            registerItem.visibility = View.VISIBLE
            registerItem.setText(R.string.btn_logout)
            modifyPwdItem?.visibility = View.VISIBLE
        }

        // 根据菜单信息，决定是否显示咨询入口
        if (KCommonPreferences.get().menuInfo != null && !TextUtils.isEmpty(KCommonPreferences.get().menuInfo.url)) {
            requireView().findViewById<LinearLayout>(R.id.ll_consult).visibility = View.VISIBLE
            requireView().findViewById<MoreItemLineView>(R.id.consult_item).setTitle(
                KCommonPreferences.get().menuInfo.name
            )
            Glide.with(requireView().findViewById<MoreItemLineView>(R.id.consult_item).context)
                .load(KCommonPreferences.get().menuInfo.icon)
                .into(requireView().findViewById<MoreItemLineView>(R.id.consult_item).leftIcon)
            requireView().findViewById<MoreItemLineView>(R.id.consult_item).setOnItemClickListener(this, 14)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_consult).visibility = View.GONE
        }
    }

    /**
     * Made non-cancelable; its confirm button runs LogoutClickListener, which starts the logout
     * request.
     */
    private fun showLogoutDialog() {
        val dialog = FCommonDialog(activity)
                .setTitle("退出登录")
                .setMessage("您将退出当前登录账号", Gravity.LEFT)
                .setPositiveButton(App.get().getString(R.string.common_ok), LogoutClickListener)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Unregistering here rather than in onDestroyView keeps the subscription across view
     * recreation; events with no view only reach refreshUserIfStale, and results are applied only
     * through the view-bound observer.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        destroyed = true
    }

    /**
     * Throttles reloads to one per second: with lastRefreshTime at 10,000 an event at 10,400 ms is
     * skipped, and one at 11,200 ms calls refreshUser and stores 11,200. Nothing reloads while
     * viewModel is null.
     */
    private fun refreshUserIfStale() {
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            viewModel?.refreshUser()
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    private fun observeUserData() {
        // ViewModelProviders.of(this) scopes the model to the fragment. The observer is bound to
        // viewLifecycleOwner, so applyUserData only runs while a view exists; each view made gets one.
        if (viewModel == null) {
            // Created once per fragment instance and kept across view recreations, so only the
            // observer is attached again.
            viewModel = ViewModelProviders.of(this).get(MoreModel::class.java)
        }
        // If getUserData returns null, no observer is attached and applyUserData never runs.
        viewModel?.getUserData()?.observe(viewLifecycleOwner, Observer { bean ->
            applyUserData(bean)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Dispatches on the Int tag set through setOnItemClickListener; a tag that is null or not an
     * Int makes the cast throw, and an unmatched number does nothing.
     */
    override fun onItemClick(view: View) {
        when (view.tag as Int) {
            1 -> { // 服务期限
                Analytics.onEvent("viewPackage_event", "")
                ARouter.getInstance()
                    .build("/web/webview")
                    .withInt("from", fromSource)
                    .withString("title", getString(R.string.more_fragment_package))
                    .withString("url", toFullUrl(UrlConfig.PACKAGE))
                    .navigation(activity)
            }
            2 -> { // 余额
                Analytics.onEvent("viewBalance_event", "")
            }
            3 -> { // 客户资料
                Analytics.onEvent("viewAccountInfo_event", "")
                ARouter.getInstance()
                        .build("/web/webview")
                        .withString("title", getString(R.string.my_account_info))
                        .withString("url", toFullUrl(UrlConfig.accountInfoUrl()))
                        .navigation(activity)
            }
            4 -> { // 公司资料
                Analytics.onEvent("viewCompanyInfo_event", "")
                ARouter.getInstance()
                        .build("/web/webview")
                        .withString("title", getString(R.string.my_company))
                        .withString("url", toFullUrl(UrlConfig.companyUrl()))
                        .navigation(activity)
            }
            5 -> { // 员工管理
                Analytics.onEvent("viewEmployerInfo_event", "")
                ARouter.getInstance()
                        .build("/web/webview")
                        .withString("title", getString(R.string.s_my_staff))
                        .withString("url", toFullUrl(UrlConfig.staffUrl()))
                        .navigation()
            }
            6 -> { // 设置
                Analytics.onEvent("viewSettingInfo_event", "")
                ARouter.getInstance()
                        .build("/set/page")
                        .navigation(activity)
            }
            8 -> {  // 联系我们
                //如果发现微信，拉起微信，否则跳转到网页
                if (AppUtils.isInstalled("com.tencent.mm", App.get())) {
                    MiniProgramLauncher.openWeChat()
                } else {
                    ARouter.getInstance()
                            .build("/web/webview")
                            .withString("title", getString(R.string.more_contact_us))
                            .withString("url", toFullUrl(UrlConfig.contactUrl()))
                            .navigation()
                }
            }
            9 -> { // 修改密码
                ARouter.getInstance().build("/web/webview")
                        .withString("title", getString(R.string.app_item_modify_pwd))
                        .withString("url", toFullUrl(UrlConfig.MODIFY_PWD))
                        .navigation()
            }
            // helpUrl() is passed on as is, without toFullUrl.
            10 -> {
                ARouter.getInstance().build("/web/webview")
                        .withString("title", getString(R.string.more_item_help))
                        .withString("url", UrlConfig.helpUrl())
                        .navigation()
            }
            // Same two calls as BbsClickAction.
            11 -> {
                MiniProgramLauncher.launch("YOUR_MINI_PROGRAM_ID", "")
                EventTracker.trackEvent(App.get(), "bbs_click", "创业朋友圈", 1)
            }
            12 -> { // U盾管理
                ARouter.getInstance().build("/web/webview")
                        .withString("title", getString(R.string.more_u_key))
                        .withString("url", toFullUrl(UrlConfig.ukeyUrl()))
                        .navigation()
            }
            13 -> { // 薪资管理
                ARouter.getInstance().build("/web/webview")
                        .withString("title", getString(R.string.more_payroll))
                        .withString("url", toFullUrl(UrlConfig.payrollUrl()))
                        .navigation()
            }
            // Reads the menu info stored by applyUserData at tap time; its relative url is
            // appended to UrlConfig.baseUrl() before toFullUrl.
            14 -> {
                MenuTracker().trackMenuClick(KCommonPreferences.get().menuInfo.name)
                ARouter.getInstance()
                    .build("/web/webview")
                    .withString("title", KCommonPreferences.get().menuInfo.name)
                    .withString("url", toFullUrl(UrlConfig.baseUrl() + KCommonPreferences.get().menuInfo.url))
                    .navigation()
            }
        }
    }

    companion object {
        @JvmField
        var fromSource = 1
    }
}
