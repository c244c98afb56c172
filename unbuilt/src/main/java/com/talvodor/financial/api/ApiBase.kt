/*
 * Posts a parameter map to a URL and parses the JSON reply into T, either through a callback or by
 * returning the value directly.
 */
package com.talvodor.financial.api

import com.new_.do_.if_.Callback
import com.talvodor.financial.common.Debug
import com.talvodor.financial.common.ParamBuilder
import com.talvodor.financial.common.do_.JsonCallback
import com.talvodor.financial.common.fromJson
import com.talvodor.financial.common.if_.Logger
import com.try_.do_.do_.RequestBuilder

abstract class ApiBase {
    companion object{
        const val TAG = "WellaVelApi"
    }


    inline fun <reified T> post(mapBuild: ParamBuilder, url:String, l: Callback<T>){
        val request =
            RequestBuilder.create().url(url).post(mapBuild.toRequestBody()).build()

        // Reified T supplies T::class.java, the class the callback parses the reply into.
        request.enqueue(object : JsonCallback<T>(l, T::class.java) {})
    }

    inline fun <reified T> synchronizePost(mapBuild: ParamBuilder, url:String): T?{
        // Any exception while sending, reading or parsing is printed and turned into null.
        try {
            val body = RequestBuilder.create().url(url).post(mapBuild.toRequestBody()).build()
                .execute().body
            val msg = body?.string()
            // The URL and the raw reply text are logged only in debug mode.
            if (Debug.isEnabled()){
                Logger.d(TAG, url)
                Logger.d(TAG, msg)
            }
            return msg.fromJson(T::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
