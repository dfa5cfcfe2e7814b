/*
 * Downloads the app's expansion files through the Play expansion downloader library before handing
 * over to MainActivity. On create it asks the library whether a download is needed; if so it
 * creates a client stub, which is connected in onResume and disconnected in onStop, and otherwise
 * starts MainActivity at once. Once the service connects, the activity hands it the stub's
 * messenger so the service can report state and progress back; these are shown as text until the
 * completed state starts MainActivity and closes this screen.
 */
package cz.melleren.android.speakasap

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Messenger
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.TextView
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import cz.melleren.android.speakasap.services.APKDownloaderService

class DownloadActivity: AppCompatActivity(), IDownloaderClient {

    private var mRemoteService: IDownloaderService? = null

    private var mDownloaderClientStub: IStub? = null

    private var stateView: TextView? = null
    private val progressText: TextView by lazy { findViewById(R.id.progress) as TextView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_download)

        stateView = findViewById(R.id.state) as TextView

        // Click on notification
        var notifierIntent = Intent(this, DownloadActivity::class.java)
        // The notification's pending intent reopens this activity; CLEAR_TOP removes any
        // activities above an existing instance of it, and NEW_TASK lets it start from outside an
        // activity context.
        notifierIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        val pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent,
               PendingIntent.FLAG_UPDATE_CURRENT)

        // Start service
        try {
            val result = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    pendingIntent,
                    APKDownloaderService::class.java)
            Log.d("DOWNLOADER", "result = " + result)
            if (result != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                Log.d("DOWNLOADER", "Starting download")
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                        APKDownloaderService::class.java)
            } else {
                // Nothing to download, so the main screen starts right away.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        mDownloaderClientStub?.connect(this)
        super.onResume()
    }

    override fun onStop() {
        mDownloaderClientStub?.disconnect(this)
        super.onStop()
    }

    override fun onServiceConnected(m: Messenger) {
        Log.d("DOWNLOADER", "Service connected")
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m)
        // Registering the stub's messenger is what lets the service call back
        // onDownloadStateChanged and onDownloadProgress.
        mRemoteService!!.onClientUpdated(mDownloaderClientStub?.messenger)
    }

    override fun onDownloadStateChanged(newState: Int) {

        Log.d("DOWNLOADER", "newState = " + newState)

        stateView?.setText(Helpers.getDownloaderStringResourceIDFromState(newState))

        if(newState == IDownloaderClient.STATE_COMPLETED) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        Log.d("Progress", progress.mOverallProgress.toString())
        Log.d("Progress", progress.mOverallTotal.toString())
        Log.d("Progress", progress.mTimeRemaining.toString())

        // Percentage of bytes done, computed in doubles and truncated toward zero: 2,500,000 of
        // 10,000,000 gives 0.25 * 100 = 25, shown as 25%.
        progressText.setText((progress.mOverallProgress.toDouble() / progress.mOverallTotal * 100).toInt().toString() + "%")
    }
}
