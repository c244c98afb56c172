package com.talvodor.financial.api

import com.talvodor.financial.common.bean.HomeToDoBean
import com.talvodor.financial.common.bean.ResultBean
import com.talvodor.financial.manager.UserInfoManager
import com.zhy.http.okhttp.OkHttpUtils
import io.reactivex.Observable
import lib.common.core.ApiConfig
import lib.common.core.util.JsonUtils
import lib.common.core.util.ParamsBuilder
import java.io.IOException

/** Signs request params (token, sign) and runs the logout and list calls as RxJava Observables. */
object ApiFactory {

    /**
     * Changes and returns the same map. The sign is computed after the token is added, so the
     * token is signed. Example: {page=1} with a token becomes {page=1, token, sign}; without a
     * token, or with withToken false, only sign is added.
     */
    fun keyMap(map: MutableMap<String, String>, withToken: Boolean): MutableMap<String, String> {
        val token = UserInfoManager.getInstance().token
        if (withToken && !token.isNullOrEmpty()) {
            map["token"] = token
        }
        map["sign"] = ParamsBuilder.sign(map)
        return map
    }

    fun logout(): Observable<ResultBean> = call(ApiConfig.LOGOUT_URL, HashMap(), ResultBean::class.java)

    fun getNotifyList(page: String): Observable<HomeToDoBean> =
        call(ApiConfig.NOTIFY_LIST_URL, hashMapOf("page" to page), HomeToDoBean::class.java)

    /** Tells the server the to-do tab was looked at: it marks the company's to-dos read. */
    fun todoTabEvent(): Observable<ResultBean> = call(ApiConfig.TODO_TAB_EVENT_URL, HashMap(), ResultBean::class.java)

    /**
     * use closes the response on success and on the throws below.
     */
    private fun <T : Any> call(url: String, params: HashMap<String, String>, type: Class<T>): Observable<T> =
        Observable.fromCallable {
            OkHttpUtils.post().url(url).params(keyMap(params, true)).build().execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("request failed, response code is ${response.code}")
                }
                // A null body throws from !!, and a null fromJson result becomes an IOException,
                // so subscribers never receive null.
                JsonUtils.fromJson(response.body!!.string(), type) ?: throw IOException("unreadable answer from $url")
            }
        }
}
