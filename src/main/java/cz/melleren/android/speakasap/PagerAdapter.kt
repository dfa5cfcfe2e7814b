/*
 * Supplies the main screen's four tabs. Titles come from an array, and each position builds a new
 * list fragment chosen by the shared position constants. Count and titles both come from that
 * array, so its order must match the constants.
 */
package cz.melleren.android.speakasap

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import cz.melleren.android.speakasap.menu.AudioListFragment
import cz.melleren.android.speakasap.menu.ExerciseListFragment
import cz.melleren.android.speakasap.menu.LessonListFragment
import cz.melleren.android.speakasap.menu.VideoListFragment

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    val tabs = arrayOf("Теория", "Видео", "Аудио", "Упражнения")

    /**
     * Positions outside 0 to 3 throw. FragmentPagerAdapter calls this only when it does not
     * already hold a fragment for the position.
     */
    override fun getItem(position: Int): Fragment? {
        val f: Fragment

        if (position == THEORY) {
            f = LessonListFragment()
        }
        else if (position == EXERCISES) {
            f = ExerciseListFragment()
        }
        else if (position == VIDEO) {
            f = VideoListFragment()
        }
        else if (position == AUDIO) {
            f = AudioListFragment()
        }
        else {
            throw IllegalArgumentException("Wrong page: " + position)
        }

        return f
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }
}
