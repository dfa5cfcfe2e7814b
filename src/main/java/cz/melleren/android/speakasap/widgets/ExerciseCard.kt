/*
 * Fills a material card with one lesson's exercises, titled by the first exercise's page title. A
 * tap starts ExerciseActivity with the tapped exercise's lesson and its position in that lesson.
 */
package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import cz.melleren.android.speakasap.ARG_LESSON
import cz.melleren.android.speakasap.ARG_POSITION
import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.ExerciseActivity

/**
 * One lesson's exercises; a tap opens that exercise among the lesson's exercises.
 */
class ExerciseCard(context: Context, attrs: AttributeSet) : MaterialCard(context, attrs) {

    /**
     * The list must not be empty, because the card title is read from element 0.
     */
    fun setMaterial(exercises: List<Exercise>) {
        // The marker function always returns false, so no exercise entry is ever shown in bold or
        // with the sign.
        show(exercises[0].pageTitle, exercises.map { it.subTitle }, { false }) {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra(ARG_LESSON, exercises[it].lesson)
            intent.putExtra(ARG_POSITION, exercises[it].positionInLesson)
            context.startActivity(intent)
        }
    }
}
