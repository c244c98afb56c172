/*
 * Runs a started Android service that, when first created, builds and loads a LiteModel and then
 * initialises the shared ModelManager, while start() launches it from any Context.
 */
package com.talvodor.financial.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import fc.LiteModel

import pa.ModelManager

import ra.Logger

class TFLiteDownLoadService : Service() {
    companion object {
        fun start(context: Context) {
            try {
                context.startService(Intent(context, TFLiteDownLoadService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val logTag = "TFLiteService"
    lateinit var mLiteModel: LiteModel

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log(logTag, "onCreate")

        // This runs once per service instance, before any onStartCommand.
        mLiteModel = LiteModel()
        mLiteModel.load()

        ModelManager.getInstance().init()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(logTag, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log(logTag, "onStartCommand")
        // Repeat start() calls reach here without reloading the model.
        return super.onStartCommand(intent, flags, startId)
    }
}
