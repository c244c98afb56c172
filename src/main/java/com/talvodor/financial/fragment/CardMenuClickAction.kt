/*
 * Handles taps on the head card of the account page by reading the card menu that
 * MoreFragmentEx.updateCardMenu stored in KCommonPreferences. It records one tracking event, then
 * opens that card's page through the web view route, reading the stored values again at each step.
 */
package com.talvodor.financial.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.talvodor.financial.common.UrlConfig
import com.talvodor.financial.common.UrlHelper.toFullUrl
import com.talvodor.financial.analytics.MenuTracker
import com.talvodor.financial.preferences.KCommonPreferences

object CardMenuClickAction : () -> Unit {

    override fun invoke() {
        val cardMenuInfo = KCommonPreferences.get().cardMenuInfo
        // A url containing "invitation" anywhere is tracked as an invitation; every other card is
        // tracked under its title.
        if (cardMenuInfo.url.contains("invitation")) {
            MenuTracker().trackInvitation()
        } else {
            MenuTracker().trackMenuClick(KCommonPreferences.get().cardMenuInfo.title)
        }

        // The stored url is relative, so it is appended to UrlConfig.baseUrl() before toFullUrl.
        ARouter.getInstance()
            .build("/web/webview")
            .withString("title", KCommonPreferences.get().cardMenuInfo.title)
            .withString(
                "url",
                toFullUrl(UrlConfig.baseUrl() + KCommonPreferences.get().cardMenuInfo.url)
            )
            .navigation()
    }

}
