/*
 * Absolute http(s) urls pass unchanged; "/h5/ukey" and "h5/ukey" both become baseUrl plus
 * "h5/ukey".
 */
package com.talvodor.financial.common

/** Makes a server-relative page path a full url on the app's host. */
object UrlHelper {

    @JvmStatic
    fun toFullUrl(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url
        else UrlConfig.baseUrl() + url.removePrefix("/")
}
