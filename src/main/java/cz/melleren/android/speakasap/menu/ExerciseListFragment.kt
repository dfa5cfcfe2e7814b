/*
 * Lists the app's exercises, grouped by lesson number into an adapter that is built once on first
 * access.
 */
package cz.melleren.android.speakasap.menu

import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.TheoryApp

class ExerciseListFragment: ListFragment() {
    override val adapter: ExerciseListAdapter by lazy {
        ExerciseListAdapter(activity, getObjects().groupBy { it.lesson })
    }

    override fun getObjects(): Array<Exercise> = (activity.application as TheoryApp).exercises
}
