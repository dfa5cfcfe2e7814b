/*
 * Stand-in for the APK expansion downloader library (not served): the download service. A
 * download begins with the licence check, and no licence server can be had here, so the check
 * always refuses and the service reports that state to its client.
 */
package com.google.android.vending.expansion.downloader.impl

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.IDownloaderClient

abstract class DownloaderService : Service() {
    private var client: Messenger? = null
    private var state = 0

    private val messenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == DownloaderClientMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
            client = msg.replyTo
            report()
        }
        true
    })

    override fun onBind(intent: Intent): IBinder = messenger.binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        state = IDownloaderClient.STATE_FAILED_UNLICENSED
        report()
        return START_NOT_STICKY
    }

    private fun report() {
        if (state != 0) {
            client?.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0))
        }
    }
}
