/*
 * Talks to the backend about business licenses. It checks whether a user is registered, uploads a
 * license photo so the server can recognise it, and submits the license form. Every request is an
 * OkHttpUtils POST form, and each result goes back through an IListener: onResponse gets a parsed
 * bean, and onErrorResponse gets a numeric code and a message. Recognition takes two steps: the
 * file is uploaded first, then the uploader's response string is posted as image_url to the
 * recognition endpoint. IsRegister needs no instance, while recognition and upload are called on
 * an instance.
 */
package com.talvodor.financial.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.text.TextUtils
import com.base.core.ErrorMessages
import com.base.core.Urls
import com.base.core.account.KAccountPreferences
import com.base.core.log.DebugLogger
import com.base.core.upload.FileUploader
import com.base.core.util.IdGenerator
import com.base.core.util.JSONSafeParse
import com.base.core.util.SignedParams
import com.shoot.Compressor
import com.shoot.listener.IListener
import com.shoot.thread.MainThread
import com.shoot.thread.ThreadPool
import com.shoot.utils.FileUtils
import com.shoot.utils.StorageUtils
import com.talvodor.financial.bean.BusinessLicenseBean
import com.talvodor.financial.bean.BusinessLicenseParam
import com.talvodor.financial.bean.ResultBean
import com.talvodor.financial.core.App
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import okhttp3.Call

class BusinessLicenseApi {

    companion object {
        private const val TAG = "BusinessLicenseApi"


        /**
         * Asynchronous, so the result arrives only through l. The current millis go in as r
         * alongside uid, and sign() is called after both values are put and before build() reads
         * them.
         */
        @JvmStatic
        fun IsRegister(uid: String?, l: IListener<BusinessLicenseBean>) {
            try {
                val now = System.currentTimeMillis()
                val params = SignedParams()
                params.put("r", now)
                params.put("uid", uid!!)
                params.sign()
                // The uid is not null-checked first; a null uid throws here and the catch below
                // reports it to l as -1.
                with(OkHttpUtils.post()) {
                    url(Urls.IS_REGISTER)
                    params(params.build())
                    build().execute(object : StringCallback() {
                        override fun onError(call: Call, e: Exception) {
                            DebugLogger.i("bussiness", call.toString() + e.message)
                            // An exception whose message contains "Unable to resolve" is reported
                            // as code 2. Every other failure, including one with no message,
                            // becomes -1.
                            if (e.message?.contains("Unable to resolve") == true) {
                                l.onErrorResponse(2, ErrorMessages.get(2))
                            } else {
                                l.onErrorResponse(-1, ErrorMessages.get(-1))
                            }
                        }

                        override fun onResponse(response: String) {
                            DebugLogger.i(TAG, response)
                            val jsonBean: BusinessLicenseBean? =
                                JSONSafeParse.parse(response, BusinessLicenseBean::class.java)
                            // A body that fails to parse, or parses with null data, counts as a
                            // failure, and the raw response text itself is passed as the message
                            // with code -1.
                            if (jsonBean == null || jsonBean.data == null) {
                                l.onErrorResponse(-1, response)
                            } else {
                                l.onResponse(jsonBean)
                            }
                        }
                    })
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                l.onErrorResponse(-1, ErrorMessages.get(-1))
            }
        }

        /**
         * Recomputed on every read, so each upload gets a fresh id and timestamp. With phone
         * number 100 the path is 100/license/<newId>/<millis>.jpg, and without stored user info
         * the prefix is 666.
         */
        private val upFileName: String
            get() {
                val bizNo = IdGenerator.newId()
                val uid: String
                if (KAccountPreferences.get().userInfo != null) {
                    uid = KAccountPreferences.get().userInfo.phoneNumber
                } else {
                    uid = "666"
                }
                val timestamp = System.currentTimeMillis()
                return "$uid/license/$bizNo/$timestamp.jpg"
            }

        /**
         * Blocking, and it returns a ResultBean on every path. A successful HTTP status gives the
         * parsed body, while a failed status or any exception gives an empty ResultBean.
         */
        private fun recognitionByShoot(imageUrl: String): ResultBean {
            val params = SignedParams()
            params.put("image_url", imageUrl)
            params.put("r", System.currentTimeMillis())
            params.put("uid", KAccountPreferences.get().uid)
            params.sign()
            try {
                DebugLogger.i(TAG, imageUrl)
                DebugLogger.i(TAG, KAccountPreferences.get().uid)
                DebugLogger.i(TAG, Urls.RECOGNITION)
                with(OkHttpUtils.post()) {
                    url(Urls.RECOGNITION)
                    params(params.build())
                    // execute() without a callback waits for the response on the calling thread,
                    // so calling this on the main thread would block it.
                    val response = build().execute()
                    var string:String?=null
                    // The body is read once into string, and both logging and parsing use that
                    // copy, because an OkHttp response body can only be consumed once.
                    if (response.body != null) {
                        string= response.body!!.string()
                    }
                    DebugLogger.i(TAG, "recognitionByShoot$string")
                    return if (response.isSuccessful) {
                        JSONSafeParse.parseObject(string, ResultBean::class.java)
                    }else{
                        ResultBean()
                    }
                }
            } catch (e: Exception) {
                DebugLogger.i(TAG, e.message)
                return ResultBean()
            }
        }


    }

    // 4mb
    val MAX_SIZE = 4194304

    /**
     * Re-encodes the image as JPEG at the given quality into the compress cache directory, named
     * by the current millis. It returns the new file's path, or null when the compressor produces
     * no file.
     */
    private fun tryCompressImage(srcFilePath: String?, quality: Int): String? {
        val o = BitmapFactory.Options()
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight without loading
        // pixels. Passing these as the maximum size keeps the original dimensions, so only quality
        // shrinks the file.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcFilePath, o)
        val height = o.outHeight
        val width = o.outWidth
        val compressedFile = Compressor.Builder(App.get())
            .setMaxWidth(width)
            .setMaxHeight(height)
            .setQuality(quality)
            .setFileName(System.currentTimeMillis().toString())
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .setDestinationDirectoryPath(
                StorageUtils.getDiskCacheDir(
                    App.get(),
                    "/compress"
                )
            )
            .build()
            .compressToFile(File(srcFilePath))
        if (compressedFile != null) {
            DebugLogger.i(
                TAG,
                " 压缩后文件:  size: " + FileUtils.getFileSize(compressedFile.getAbsolutePath()) / 1024 + " " + compressedFile.getAbsolutePath()
            )
            return compressedFile.getAbsolutePath()
        }
        return null
    }

    // Uploads the image in the background, then runs recognition on the returned image URL
    fun recognition(filePath: String?, l: IListener<ResultBean>) {


        // All the work, including the blocking recognition request, starts on a pool thread, and
        // results reach l through MainThread.post.
        ThreadPool.execute(Runnable {
            val fileSize = FileUtils.getFileSize(filePath)
            DebugLogger.i(TAG, "SIZE:" + fileSize / 1024)
            FileUploader.upload(filePath, upFileName, object : IListener<String> {
                // Any upload failure is reported as 4203, whatever code the uploader gave.
                override fun onErrorResponse(errorCode: Int, error: String) {
                    DebugLogger.i(TAG, "onErrorResponse$error")
                    MainThread.post {
                        l.onErrorResponse(
                            4203,
                            ErrorMessages.get(4203)
                        )
                    }
                }

                override fun onResponse(response: String) {
                    DebugLogger.i("thread", response + Thread.currentThread() + " " + Looper.getMainLooper() + " ")

                    // The uploader's response string is taken as the image URL to recognise.
                    val result = recognitionByShoot(response)
                    MainThread.post {
                        // A non-200 result that carries a non-empty msg is still delivered through
                        // onResponse, so listeners must check code themselves. Only a non-200
                        // result with an empty msg becomes error 4203.
                        if(result.code == 200){
                            l.onResponse(result)
                        }else if(!TextUtils.isEmpty(result.msg)){
                            l.onResponse(result)
                        }else{
                            l.onErrorResponse(
                                4203,
                                ErrorMessages.get(4203)
                            )
                        }

                    }
                }

            })

        })




    }

    fun upload(param: BusinessLicenseParam, l: IListener<ResultBean>) {
        try {
            // r is set before the key is calculated, so the key covers the same timestamp that
            // gets sent. In the opposite order the key would be computed over the earlier value of
            // r.
            param.r = System.currentTimeMillis().toString()
            val account = KAccountPreferences.get()
            param.key = SmartCalculateKey.calc(param, account.appKey)
            // Every declared field of the param is sent as a form parameter
            val fields = param.javaClass.declaredFields
            val params: MutableMap<String, String> = HashMap()
            for (field in fields) {
                // Private fields must be made accessible before they can be read by reflection.
                field.isAccessible = true
                val key = field.name
                val value = SmartCalculateKey.get(field, param)
                params[key] = value
            }
            with(OkHttpUtils.post()) {
                url(Urls.UPLOAD_LICENSE)
                params(params)
                build().execute(object : CommonCallback<ResultBean>(l, ResultBean::class.java) {
                    override fun onResponse(response: ResultBean) {
                        // A parsed response with null data becomes an error carrying the server's
                        // msg with code -1.
                        if (response.data == null) {
                            l.onErrorResponse(-1, response.msg)
                        } else {
                            l.onResponse(response)
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            // Any throwable while building or sending the request, including one from the
            // reflection loop or the key calculation, is reported as -1.
            l.onErrorResponse(
                -1,
                ErrorMessages.get(-1)
            )
        }
    }
}
