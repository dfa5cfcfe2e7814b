/*
 * Stand-in for the APK expansion downloader library (not served): starts the download service
 * and carries what it reports to the client through Messengers, as between processes.
 */
package com.google.android.vending.expansion.downloader

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger

object DownloaderClientMarshaller {
    const val NO_DOWNLOAD_REQUIRED = 0
    const val LVL_CHECK_REQUIRED = 1

    const val MSG_ONDOWNLOADSTATE_CHANGED = 10
    const val MSG_ONDOWNLOADPROGRESS = 11
    const val MSG_REQUEST_CLIENT_UPDATE = 12

    /**
     * Nothing is recorded of an earlier download here, so the service always starts with the
     * licence check, which tells what to download. No download runs here, so no notification
     * leads back to the client.
     */
    fun startDownloadServiceIfRequired(context: Context, notificationClient: PendingIntent?, serviceClass: Class<*>): Int {
        context.startService(Intent(context, serviceClass))
        return LVL_CHECK_REQUIRED
    }

    fun CreateStub(client: IDownloaderClient, serviceClass: Class<*>): IStub = object : IStub {
        override val messenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                MSG_ONDOWNLOADSTATE_CHANGED -> client.onDownloadStateChanged(msg.arg1)
                MSG_ONDOWNLOADPROGRESS -> client.onDownloadProgress(msg.obj as DownloadProgressInfo)
            }
            true
        })

        private val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                client.onServiceConnected(Messenger(service))
            }

            override fun onServiceDisconnected(name: ComponentName) {}
        }

        override fun connect(c: Context) {
            c.bindService(Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE)
        }

        override fun disconnect(c: Context) {
            c.unbindService(connection)
        }
    }
}
