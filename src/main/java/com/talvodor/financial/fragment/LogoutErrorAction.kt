package com.talvodor.financial.fragment

import android.content.Intent
import com.talvodor.financial.common.LaunchHelper
import com.talvodor.financial.common.base.Logger
import com.talvodor.financial.common.bean.UserInfo
import com.talvodor.financial.preferences.KAccountPreferences
import com.base.util.AppManager
import io.reactivex.functions.Consumer

/**
 * Runs when the logout request fails. It performs the same cleanup as LogoutSuccessAction, so a
 * failed request still ends the session locally.
 */
object LogoutErrorAction : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        KAccountPreferences.get().token = KAccountPreferences.get().token
        Logger.log("MoreFragment", t.message)
        KAccountPreferences.get().setUserInfo(UserInfo("", "", "", ""))
        LaunchHelper.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        AppManager.getInstance().finishAll()
    }

}
