/*
 * Both calls build a fresh IWXAPI from the app context and the wechat_app_id string, then return
 * the SDK's boolean result. launch sends a request to open the release build of a mini program at
 * the given path. openWeChat opens WeChat itself.
 */
package com.talvodor.financial.helper

import com.talvodor.financial.R
import com.talvodor.financial.core.App
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Opens WeChat, or a WeChat mini program, through the WeChat SDK with the app id setting (string wechat_app_id). */
object MiniProgramLauncher {

    private fun api(): IWXAPI {
        val context = App.getContext()
        return WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id))
    }

    @JvmStatic
    fun launch(miniProgramId: String, path: String): Boolean {
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniProgramId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        return api().sendReq(req)
    }

    @JvmStatic
    fun openWeChat(): Boolean = api().openWXApp()
}
