/*
 * Success path of the logout request: logs the server's msg, clears the stored token, replaces the
 * user info with an all-empty UserInfo, stages FLAG_ACTIVITY_CLEAR_TASK in LaunchHelper and then
 * calls ActivityStack.finishAll; LogoutErrorAction runs the same steps.
 */
package com.talvodor.financial.fragment

import android.content.Intent
import com.talvodor.financial.common.LaunchHelper
import com.talvodor.financial.common.base.LogUtils
import com.talvodor.financial.common.bean.ResultBean
import com.talvodor.financial.common.bean.UserInfo
import com.talvodor.financial.manager.UserInfoManager
import com.library.common.ActivityStack
import io.reactivex.functions.Consumer

object LogoutSuccessAction : Consumer<ResultBean> {

    override fun accept(t: ResultBean) {
        UserInfoManager.get().token = ""
        LogUtils.log("MoreFragment", t.msg)
        UserInfoManager.get().setUserInfo(UserInfo("", "", "", ""))
        LaunchHelper.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

        ActivityStack.getInstance().finishAll()
    }

}
