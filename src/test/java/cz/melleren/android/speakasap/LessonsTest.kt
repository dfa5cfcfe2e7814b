/*
 * Robolectric tests of the lesson pages. HtmlActivity is opened from a theory tab entry, a
 * filename extra or a data URI. The tests check the page loaded into its WebView, the scroll
 * position kept per file, the font size and keep-screen preferences, links sent to a custom
 * browser tab and the JavaScript bridge. The shadow WebView and a large minimum height let a page
 * be scrolled without being drawn.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import android.webkit.WebView
import cz.melleren.android.speakasap.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LessonsTest.LoadedWebView::class])
class LessonsTest {
    /**
     * Robolectric's WebView draws nothing; this one reports the height of a loaded page.
     */
    @Implements(WebView::class)
    class LoadedWebView : ShadowWebView() {
        @Implementation
        fun getContentHeight() = 2000
    }

    private val app = RuntimeEnvironment.getApplication() as TheoryApp

    private fun lesson(intent: Intent): ActivityController<HtmlActivity> {
        val controller = Robolectric.buildActivity(HtmlActivity::class.java, intent).setup()
        // A page as tall as a real one, so that it can be scrolled.
        webView(controller.get()).minimumHeight = 5000
        // idle() lets layout and posted work finish before a test scrolls or reads the page.
        idle()
        return controller
    }

    /**
     * The page's WebView belongs to the HtmlFragment in R.id.content.
     */
    private fun webView(activity: HtmlActivity) = (activity.supportFragmentManager.findFragmentById(R.id.content) as HtmlFragment).webView

    @Test
    fun aLessonOpensInTheTemplateAndKeepsItsScroll() {
        // Entry 2 of the theory tab is lesson 3, and the tab lists 7 entries.
        val entry = entryInTab(mainScreen(app), THEORY, 2)
        assertEquals(7, (entry.parent as RecyclerView).adapter!!.itemCount)
        entry.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // The tap passes the page's file name, which is also the key its scroll is kept under.
        assertEquals("3.html", intent.getStringExtra(ARG_FILENAME))
        val controller = lesson(intent)
        val activity = controller.get()
        assertEquals("Урок 3. Глагол hacer (делать)", activity.toolbar.title)
        val page = shadowOf(webView(activity)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("<h1>Урок 3. Глагол hacer (делать)</h1>"))
        assertTrue(page.data.contains("<body>"))

        activity.scroller.scrollY = 700
        // Pausing saves scrollY under the page's file name.
        controller.pause()
        assertEquals(700, SettingsManager.instance.getScroll("3.html"))

        val again = lesson(intent).get()
        val web = webView(again)
        // The shadow loads nothing, so the test fires onPageFinished itself. The kept 700 is
        // restored only after that call.
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/")
        waitFor { again.scroller.scrollY == 700 }
    }

    @Test
    fun fontSizeAndKeepScreenApplyOnEachResume() {
        val controller = lesson(Intent().putExtra(ARG_FILENAME, "1.html"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // commit makes both values readable before the resume that follows.
        prefs.edit().putString("fontSize", "150").putBoolean("keepScreen", true).commit()
        // The preferences are read on resume, so a pause and resume applies them to the open page.
        controller.pause().resume()
        val window = controller.get().window
        // The font size string "150" becomes a text zoom of 150.
        assertEquals(150, webView(controller.get()).settings.textZoom)
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        prefs.edit().putBoolean("keepScreen", false).commit()
        controller.pause().resume()
        // With keepScreen off, the next resume clears the flag.
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun aLinkOpensTheSiteInABrowserTab() {
        val activity = lesson(Intent().putExtra(ARG_FILENAME, "1.html")).get()
        val web = webView(activity)
        // true means the WebView does not load the link itself; the page's file link is opened in
        // the browser at the matching site address instead.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "file:///ru/seven/"))

        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("https://site.example/ru/seven/"), browser.data)
        // A custom tabs session extra and the primary colour as toolbar colour make the browser
        // show the link in a custom tab.
        assertTrue(browser.extras!!.containsKey(EXTRA_CUSTOM_TABS_SESSION))
        assertEquals(app.resources.getColor(R.color.primaryColor), browser.getIntExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, 0))

        // A relative link resolves under the asset folder; a link to another site stays as it is.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "file:///android_asset/ru/seven/")
        // The asset folder prefix is dropped, so this gives the same address as the link above.
        assertEquals(Uri.parse("https://site.example/ru/seven/"), shadowOf(activity).nextStartedActivity.data)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://language-school.example/ru/")
        assertEquals(Uri.parse("https://language-school.example/ru/"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun aDataUriNamesTheLessonByItsNumber() {
        // Returns the toolbar title and the file name that a data URI, or no URI, leads to.
        fun opened(uri: String?) = lesson(Intent().setData(uri?.let { Uri.parse(it) })).get().run {
            toolbar.title.toString() + " " + filename
        }
        // The last path segment picks the lesson when it is a lesson number. No URI, a segment
        // that is not a number, 8 and 0 all give lesson 1.
        assertEquals("Урок 5. Модальные глаголы. Глаголы движения 5.html", opened("https://site.example/seven/5"))
        val first = "Урок 1. Глаголы ser и estar (быть) 1.html"
        assertEquals(first, opened(null))
        assertEquals(first, opened("https://site.example/seven/five"))
        assertEquals(first, opened("https://site.example/seven/8"))
        assertEquals(first, opened("https://site.example/seven/0"))
    }

    @Test
    fun pageScriptsPlayOpenAndLaunch() {
        val web = webView(lesson(Intent().putExtra(ARG_FILENAME, "2.html")).get())
        // Pages reach the app through the object registered under the name "Android".
        val android = shadowOf(web).getJavascriptInterface("Android") as JavascriptInterface

        // playAudio queues an ACTION_START intent for the player service, carrying the track path
        // and title.
        android.playAudio("lesson2", "Урок 2. Глагол tener (иметь)")
        val audio = shadowOf(app).nextStartedService
        assertEquals(ACTION_START, audio.action)
        assertEquals("lesson2", audio.getStringExtra(ARG_TRACK_PATH))
        assertEquals("Урок 2. Глагол tener (иметь)", audio.getStringExtra(ARG_TRACK_TITLE))

        android.playVideo("MNvi7fdFDeM")
        val video = shadowOf(app).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, video.component!!.className)
        assertEquals("MNvi7fdFDeM", video.getStringExtra(ARG_YOUTUBE_CODE))

        // launchExercise(2) opens lesson 2, and its current exercise is the first one.
        android.launchExercise(2)
        val exercise = Robolectric.buildActivity(ExerciseActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("lesson2ex1.html", exercise.currentExercise.filename)
    }
}
