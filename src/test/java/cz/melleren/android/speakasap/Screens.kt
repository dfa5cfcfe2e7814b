package cz.melleren.android.speakasap

import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import cz.melleren.android.speakasap.run.SampleExpansion
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs the main looper until the condition holds, for at most ten seconds, while the server and
 * background threads answer.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    assertTrue("condition not reached", condition())
}

/**
 * The main screen, with the sample expansion file in place.
 */
fun mainScreen(app: TheoryApp): MainActivity {
    SampleExpansion.install(app)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/**
 * The view of an entry of one of the main screen's tabs.
 */
fun entryInTab(main: MainActivity, tab: Int, position: Int): View {
    val pager = main.findViewById<ViewPager>(R.id.viewpager)
    pager.currentItem = tab
    idle()
    val list = (pager.adapter!!.instantiateItem(pager, tab) as Fragment).view!!.findViewById<RecyclerView>(R.id.list)
    list.scrollToPosition(position)
    idle()
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}
