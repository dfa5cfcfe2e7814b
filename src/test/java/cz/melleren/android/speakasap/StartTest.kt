package cz.melleren.android.speakasap

import android.app.Activity
import android.support.design.widget.TabLayout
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
        assertTrue(launch().isFinishing)
        assertEquals(DownloadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExpansionFileOfAnotherSizeIsNotDelivered() {
        SampleExpansion.install(app).appendText("x")

        assertFalse(app.expansionFilesDelivered())
    }
}
