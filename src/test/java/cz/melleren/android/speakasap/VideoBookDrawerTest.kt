/*
 * Drives the main screen's video tab, its drawer and the book screen through Robolectric, and
 * checks the intents they start, the toasts they show and the tracker hits they log. Hits are read
 * back from log entries under one tag in the order they were logged, so each check looks at the
 * newest hit right after its action. The drawer case first lets each item start its activity. Then
 * it switches on activity checking so no app resolves the intents, and each item must show a toast
 * instead.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.google.android.youtube.player.YouTubeInitializationResult
import cz.melleren.android.speakasap.news.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoBookDrawerTest {
    private val app = RuntimeEnvironment.getApplication() as TheoryApp

    /**
     * Each logged message of the tracker tag, oldest first; callers compare the last one, or the
     * count before and after an action.
     */
    private fun hits() = ShadowLog.getLogsForTag("GAv4").map { it.msg }

    @Test
    fun aVideoFromTheVideoTabIsCuedInThePlayer() {
        // The third entry (position 2) of the video tab, whose list holds eight videos.
        val entry = entryInTab(mainScreen(app), VIDEO, 2)
        assertEquals(8, (entry.parent as RecyclerView).adapter!!.itemCount)
        // Clicks only after the card image has loaded; waitFor keeps the looper running for up to
        // ten seconds meanwhile.
        waitFor { entry.findViewById<ImageView>(R.id.card_image).drawable != null }
        entry.performClick()

        // Robolectric only records started activities, so the recorded intent is handed to a new
        // YoutubeActivity here.
        val activity = Robolectric.buildActivity(YoutubeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Глагол tener (иметь)", activity.toolbar.title)
        val fragment = activity.fragmentManager.findFragmentById(R.id.content) as YoutubeFragment
        assertEquals("YouTube: MNvi7fdFDeM", (fragment.view as TextView).text)

        // Calls the failure callback directly; the toast carries the result's name.
        fragment.onInitializationFailure(fragment, YouTubeInitializationResult.INTERNAL_ERROR)
        assertEquals("Error: INTERNAL_ERROR", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBookButtonsAreTrackedAndOpenTheBook() {
        val main = mainScreen(app)
        main.findViewById<NavigationView>(R.id.drawer).menu.performIdentifierAction(R.id.navigation_book, 0)
        val book = Robolectric.buildActivity(BookActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        // Each of the two buttons must log an event with its own action in the book category and
        // open the same book page with ACTION_VIEW.
        for ((button, action) in listOf(R.id.readTop to "read_top", R.id.readBottom to "read_bottom")) {
            book.findViewById<android.view.View>(button).performClick()
            assertTrue(hits().last().contains("&ea=$action, &ec=book, &t=event"))
            val opened = shadowOf(book).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(Uri.parse("https://language-school.example/ru/book/spanish/"), opened.data)
        }
    }

    @Test
    fun theDrawerOpensScreensAndSendsItsIntents() {
        val main = mainScreen(app)
        val drawer = main.findViewById<NavigationView>(R.id.drawer).menu
        fun open(item: Int): Intent {
            drawer.performIdentifierAction(item, 0)
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(NewsActivity::class.java.name, open(R.id.navigation_news).component!!.className)

        val site = open(R.id.navigation_site)
        assertEquals(Uri.parse("https://language-school.example"), site.data)
        // The site item's intent carries the custom tabs session extra; the partner item also sets
        // the toolbar colour to the app's primary colour.
        assertTrue(site.extras!!.containsKey(EXTRA_CUSTOM_TABS_SESSION))
        val partner = open(R.id.navigation_partner)
        assertEquals(Uri.parse("https://language-school.example/ru/partner/start/"), partner.data)
        assertEquals(app.resources.getColor(R.color.primaryColor), partner.getIntExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, 0))

        // The email item's started intent carries the mailto intent under EXTRA_INTENT, which is
        // unpacked to check the address and subject.
        val email = open(R.id.navigation_email).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto", email.data!!.scheme)
        assertEquals("info@language-school.example", email.data!!.schemeSpecificPart)
        assertEquals("Вопрос по приложению «Испанский за 7 уроков»", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(Uri.parse("skype:language.school.example?chat"), open(R.id.navigation_skype).data)
        // The messenger items aim at their apps by package or by component class name, so those
        // intents resolve only when the apps are present.
        assertEquals("com.whatsapp", open(R.id.navigation_whatsapp).`package`)
        assertEquals("com.viber.voip.WelcomeActivity", open(R.id.navigation_viber).component!!.className)
        val call = open(R.id.navigation_call)
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals(Uri.parse("tel:+70000000000"), call.data)

        // With no app to take them:
        shadowOf(app).checkActivities(true)
        // Each item must catch the failed start and show its own toast; only the latest toast is
        // read after each item, so the loop order does not matter.
        val toasts = mapOf(R.id.navigation_site to "Браузер не найден", R.id.navigation_partner to "No web browser found.",
                R.id.navigation_email to "Почтовая программа не найдена", R.id.navigation_skype to "Skype не установлен",
                R.id.navigation_whatsapp to "WhatsApp не установлен", R.id.navigation_viber to "Viber не установлен",
                R.id.navigation_call to "Звонок невозможен")
        for ((item, toast) in toasts) {
            drawer.performIdentifierAction(item, 0)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun screensAndEventsGoToTheTracker() {
        Robolectric.buildActivity(HtmlActivity::class.java).setup()
        assertTrue(hits().last().contains("&cd=Урок 1. Глаголы ser и estar (быть), &t=screenview, &tid=UA-00000000-1"))

        // The lesson number passed in ARG_LESSON selects the title of the exercise screen view.
        Robolectric.buildActivity(ExerciseActivity::class.java, Intent().putExtra(ARG_LESSON, 2)).setup()
        assertTrue(hits().last().contains("&cd=Урок 2. Упражнения, &t=screenview"))

        // For the video screen only the count is checked: exactly one new hit, and it is a screen
        // view.
        val hitsBefore = hits().size
        Robolectric.buildActivity(YoutubeActivity::class.java, Intent().putExtra(ARG_YOUTUBE_CODE, "XjGJ4QJcLto")).setup()
        assertEquals(hitsBefore + 1, hits().size)
        assertTrue(hits().last().contains("&t=screenview"))
    }
}
