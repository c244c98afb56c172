/*
 * Error path of the logout request: logs the exception message, then does the same cleanup as
 * LogoutSuccessAction, clearing the token and user info and calling ActivityStack.finishAll, so a
 * failed request still ends the local session.
 */
package com.talvodor.financial.fragment

import android.content.Intent
import com.talvodor.financial.common.LaunchHelper
import com.talvodor.financial.common.base.LogUtils
import com.talvodor.financial.common.bean.UserInfo
import com.talvodor.financial.manager.UserInfoManager
import com.library.common.ActivityStack
import io.reactivex.functions.Consumer

object LogoutErrorAction : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        UserInfoManager.get().token = ""
        LogUtils.log("MoreFragment", t.message)
        UserInfoManager.get().setUserInfo(UserInfo("", "", "", ""))
        LaunchHelper.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        ActivityStack.getInstance().finishAll()
    }

}
