/*
 * Shows every exercise of one lesson as swipeable tabs, starting at the page chosen by the
 * intent's lesson and position extras. The ExercisePagerAdapter builds the pages, and
 * currentExercise follows the pager's selection. That selection decides the filename reported to
 * ScrollableActivity, whether the answers menu item appears, and which answer file is opened. The
 * audio player and the keep-screen-on setting follow the activity's resume and pause.
 */
package cz.melleren.android.speakasap

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import com.google.android.gms.analytics.HitBuilders
import kotlin.properties.Delegates

val ARG_LESSON = "lesson"

class ExerciseActivity : AppCompatActivity(), ScrollableActivity
{
    override val scroller: Nothing? = null

    override fun updateScroll() {
        super.updateScroll()
    }

    // Reports the file of the page now shown, not the one the activity was started with.
    override val filename get() = currentExercise.filename

    val toolbar by lazy { findViewById(R.id.toolbar) as Toolbar }
    val player by lazy { findViewById(R.id.player) as PlayerView }
    val viewPager by lazy { findViewById(R.id.viewpager) as ViewPager }
    // Set in onCreate. Reading it earlier throws IllegalStateException, so currentExercise and the
    // menu depend on onCreate having run.
    var adapter: ExercisePagerAdapter by Delegates.notNull()

    val currentExercise: Exercise
        get() = adapter.exercises[viewPager.currentItem]

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        // With no extras, lesson is -1 and position is 0. The application's lookup decides what
        // happens then.
        val lesson = intent.getIntExtra(ARG_LESSON, -1)
        val position = intent.getIntExtra(ARG_POSITION, 0)
        // This exercise only supplies the page title, the lesson to list and the starting page.
        // After that, the pager's selection takes over.
        val exercise = (application as TheoryApp).getExerciseForLesson(lesson, position)
        val title = exercise.pageTitle
        toolbar.title = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (application as TheoryApp).tracker.apply {
            setScreenName(title)
            send(HitBuilders.ScreenViewBuilder().build())
        }

        // Create the adapter for the new activity
        adapter = ExercisePagerAdapter(supportFragmentManager, application as TheoryApp, exercise.lesson)
        // Set up the ViewPager with the sections adapter.
        viewPager.adapter = adapter
        // Relies on the filename's exercise number minus one matching the exercise's index in the
        // adapter's filtered list.
        viewPager.currentItem = exercise.positionInLesson
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Rebuilding the menu runs onCreateOptionsMenu again, so the answers item matches the
            // newly selected exercise.
            override fun onPageSelected(position: Int) {
                updateScroll()
                invalidateOptionsMenu()
            }
        })

        val tabLayout = findViewById(R.id.sliding_tabs) as TabLayout
        // Tab labels come from the adapter's getPageTitle, which is each exercise's subTitle.
        tabLayout.setupWithViewPager(viewPager)
    }

    // Runs on every resume, so a change made in the settings screen takes effect on return.
    // Clearing the flag in the else branch is what turns the option off again.
    private fun setPrefs() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val keepScreen = sharedPrefs.getBoolean("keepScreen", false)
        if (keepScreen)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        setPrefs()
        player.onResume()
    }

    override fun onPause() {
        super.onPause()
        player.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(if (currentExercise.hasAnswer(this)) R.menu.toolbar_menu_answers else R.menu.toolbar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
        R.id.action_settings -> {
            startActivity(Intent(this, AppCompatPreferenceActivity::class.java))
            true
        }
        R.id.action_answers -> {
            val answersIntent = Intent(this, AnswerActivity::class.java)
            // Passes the answer file of the page being viewed, so the answer shown follows swipes.
            answersIntent.putExtra(ARG_FILENAME, currentExercise.answerFilename)
            startActivity(answersIntent)
            true
        }
        else -> false
    }

}
