/*
 * Stand-in for the APK expansion downloader library (not served): the client's proxy for the
 * download service's Messenger.
 */
package com.google.android.vending.expansion.downloader

import android.os.Message
import android.os.Messenger

object DownloaderServiceMarshaller {

    fun CreateProxy(msg: Messenger): IDownloaderService = object : IDownloaderService {
        override fun onClientUpdated(clientMessenger: Messenger?) {
            val message = Message.obtain(null, DownloaderClientMarshaller.MSG_REQUEST_CLIENT_UPDATE)
            message.replyTo = clientMessenger
            msg.send(message)
        }
    }
}
