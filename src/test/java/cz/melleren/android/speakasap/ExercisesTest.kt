/*
 * Robolectric tests of the exercise, answer and settings screens, plus the parsing of lesson and
 * exercise titles. The tests follow the app's own path: a tap records an intent, and the next
 * screen is built from that intent. They then check toolbar titles, tabs, menu items, the stored
 * preferences and the parsed fields.
 */
package cz.melleren.android.speakasap

import android.app.AlertDialog
import android.content.Intent
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExercisesTest {
    private val app = RuntimeEnvironment.getApplication() as TheoryApp

    private fun exercises(intent: Intent) = Robolectric.buildActivity(ExerciseActivity::class.java, intent).setup().get()

    /**
     * Returns the class name of the next activity that this activity started; it fails if there is
     * none or if the intent has no component.
     */
    private fun opened(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun anExerciseOpensAmongItsLessonsExercisesWithItsAnswer() {
        // The card of lesson 6, its second exercise.
        val card = (entryInTab(mainScreen(app), EXERCISES, 5) as ViewGroup).getChildAt(0) as ViewGroup
        (card.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        // The tap started ExerciseActivity from the application context, so the test builds that
        // activity from the recorded intent.
        val activity = exercises(shadowOf(app).nextStartedActivity)

        assertEquals("Урок 6. Упражнения", activity.toolbar.title)
        val tabs = activity.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(listOf("Упражнение 1", "Упражнение 2", "Упражнение 3"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The second exercise is page index 1, since positionInLesson is one less than the number
        // in its title.
        assertEquals(1, activity.viewPager.currentItem)

        activity.toolbar.menu.performIdentifierAction(R.id.action_answers, 0)
        // The answers item opens the answer file of the page currently shown.
        assertEquals("lesson6ans2.html", shadowOf(activity).nextStartedActivity.getStringExtra(ARG_FILENAME))

        // idle() runs after the page change so that the change is handled before the menu is used
        // again.
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        idle()
        activity.toolbar.menu.performIdentifierAction(R.id.action_answers, 0)
        val answer = shadowOf(activity).nextStartedActivity
        assertEquals(AnswerActivity::class.java.name, answer.component!!.className)
        assertEquals("lesson6ans3.html", answer.getStringExtra(ARG_FILENAME))
        val page = Robolectric.buildActivity(AnswerActivity::class.java, answer).setup().get()
        val web = (page.supportFragmentManager.findFragmentById(R.id.content) as HtmlFragment).webView
        // The answer page is loaded as data with a base URL, so its HTML text can be searched.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Ответ к упражнению 3"))
    }

    @Test
    fun anExerciseWithoutAnAnswerPageHasNoAnswersItem() {
        // Only the lesson is given. For lesson 7 the menu is expected to have no answers item at
        // all.
        val activity = exercises(Intent().putExtra(ARG_LESSON, 7))

        assertNull(activity.toolbar.menu.findItem(R.id.action_answers))
    }

    @Test
    fun settingsOpenFromTheMenusTheDrawerAndThePlayerBar() {
        val settings = AppCompatPreferenceActivity::class.java.name
        val lesson = Robolectric.buildActivity(HtmlActivity::class.java).setup().get()
        lesson.toolbar.menu.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(settings, opened(lesson))

        val exercise = exercises(Intent().putExtra(ARG_LESSON, 1))
        exercise.toolbar.menu.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(settings, opened(exercise))

        val main = mainScreen(app)
        main.findViewById<NavigationView>(R.id.drawer).menu.performIdentifierAction(R.id.navigation_settings, 0)
        assertEquals(settings, opened(main))

        // The rate-off view of the player bar also opens settings; that start is recorded on the
        // application, not on the activity.
        main.findViewById<android.view.View>(R.id.view_rate_off).performClick()
        assertEquals(settings, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSettingsScreenChangesThePreferences() {
        val activity = Robolectric.buildActivity(AppCompatPreferenceActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(android.R.id.list)
        // Following the screen's order (keep screen on, font size, new player), items 0 and 2
        // toggle on a click. Item 1 is clicked last, so its size dialog is the latest one.
        list.performItemClick(null, 0, 0)
        list.performItemClick(null, 2, 2)
        list.performItemClick(null, 1, 1)
        val sizes = ShadowDialog.getLatestDialog() as AlertDialog
        // Entry 3 of the size list is expected to store the value "150".
        sizes.listView.performItemClick(null, 3, 3)
        // The list posts its dismissal to a window that Robolectric never draws.
        sizes.dismiss()
        idle()

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals(true, prefs.getBoolean("keepScreen", false))
        assertEquals(true, prefs.getBoolean("newPlayer", false))
        assertEquals("150", prefs.getString("fontSize", null))
    }

    @Test
    fun titlesAndFileNamesAreParsed() {
        // The lesson title is split at its first ". ": the part before it is the short title and
        // the rest is the subtitle. A title without a dot keeps the whole title as its subtitle.
        val lesson = Lesson("Урок 5. Модальные глаголы. Глаголы движения", "5.html")
        assertEquals("Урок 5", lesson.shortTitle)
        assertEquals("Модальные глаголы. Глаголы движения", lesson.subTitle)
        assertEquals("Введение", Lesson("Введение", "0.html").subTitle)

        // The exercise title is split at its last ". ". The position in the lesson is the exercise
        // number minus one (3 gives 2), and the answer file swaps ex for ans.
        val exercise = Exercise("Урок 6. Прошедшее время. Упражнение 3", "lesson6ex3.html", 6)
        assertEquals("Урок 6. Прошедшее время", exercise.shortTitle)
        assertEquals("Упражнение 3", exercise.subTitle)
        assertEquals("Урок 6. Упражнения", exercise.pageTitle)
        assertEquals(2, exercise.positionInLesson)
        assertEquals("lesson6ans3.html", exercise.answerFilename)
    }

    /**
     * Asking lesson 5 for exercise 1 must throw IllegalArgumentException rather than return
     * something.
     */
    @Test(expected = IllegalArgumentException::class)
    fun anExerciseThatTheLessonLacksIsRefused() {
        app.getExerciseForLesson(5, 1)
    }
}
