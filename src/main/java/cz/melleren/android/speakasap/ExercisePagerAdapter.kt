/*
 * Supplies one HtmlFragment page per exercise of a single lesson, taking each page's file and tab
 * title from that exercise.
 */
package cz.melleren.android.speakasap

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ExercisePagerAdapter(fm: FragmentManager, val application: TheoryApp, val lesson:Int) : FragmentPagerAdapter(fm)
{
    /**
     * Keeps only this lesson's exercises, in the application's order. Positions in the pager index
     * this list.
     */
    val exercises = arrayListOf<Exercise>().apply {
        application.exercises.filterTo(this) { it.lesson == lesson }
    }

    override fun getItem(position: Int): Fragment? {
        val fragment = HtmlFragment()
        val args = Bundle()
        // The fragment gets only the filename through its arguments, which are used to load the
        // page.
        args.putString(ARG_FILENAME, exercises[position].filename)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return exercises.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return exercises[position].subTitle
    }
}
