/*
 * Checks the start-up path with Robolectric. The launcher intent opens MainActivity, which stays
 * open with its four tabs when the sample expansion file is installed. Without that file, it
 * finishes and starts DownloadActivity. One case appends a character to the installed file, so its
 * size no longer matches and expansionFilesDelivered reports false. The last case wires a real
 * APKDownloaderService into the download screen's binding and follows the states it reports up to
 * the hand-over to the main screen.
 */
package cz.melleren.android.speakasap

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.widget.TextView
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.IDownloaderClient
import cz.melleren.android.speakasap.services.APKDownloaderService
import cz.melleren.android.speakasap.run.SampleExpansion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication() as TheoryApp

    /**
     * Resolves the intent through the package manager, so the manifest's launcher entry is tested
     * along with the activity.
     */
    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherShowsTheMainScreenWithItsTabs() {
        SampleExpansion.install(app)
        val activity = launch()

        assertFalse(activity.isFinishing)
        val tabs = activity.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(listOf("Теория", "Видео", "Аудио", "Упражнения"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun launcherOpensTheDownloadScreenWithoutTheExpansionFile() {
        // No expansion file is installed in this case, so the start screen finishes and hands over
        // to the download screen.
        assertTrue(launch().isFinishing)
        assertEquals(DownloadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExpansionFileOfAnotherSizeIsNotDelivered() {
        SampleExpansion.install(app).appendText("x")

        assertFalse(app.expansionFilesDelivered())
    }

    @Test
    fun theDownloadScreenShowsTheStatesThatTheServiceReports() {
        // Android creates the service that the screen binds to; Robolectric is handed its binder.
        val downloader = Robolectric.buildService(APKDownloaderService::class.java).create().get()
        val bind = Intent(app, APKDownloaderService::class.java)
        // Registers that binder for the intent, so the screen's bindService call connects to this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, downloader.onBind(bind))
        val activity = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        // Replays the service start that the screen requested; in this run the service reports a
        // licence that is not confirmed, which the state text then shows.
        downloader.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        idle()
        assertEquals("Загрузка невозможна: лицензия приложения не подтверждена", activity.findViewById<TextView>(R.id.state).text.toString())

        // A progress of 2500000 out of 10000000 is a quarter, shown as 25%.
        activity.onDownloadProgress(DownloadProgressInfo(10000000, 2500000, 60000))
        assertEquals("25%", activity.findViewById<TextView>(R.id.progress).text.toString())

        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
