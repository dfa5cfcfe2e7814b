/*
 * Restores an implementing activity's saved vertical scroll position, looked up in SettingsManager
 * by filename, onto its scroll view.
 */
package cz.melleren.android.speakasap

import android.support.v4.widget.NestedScrollView

import cz.melleren.android.speakasap.utils.SettingsManager

interface ScrollableActivity {
    val scroller: NestedScrollView?

    val filename: String

    /**
     * Does nothing while scroller is null, so call it once the view exists.
     */
    fun updateScroll() {
        scroller?.scrollY = SettingsManager.instance.getScroll(filename)
    }
}
