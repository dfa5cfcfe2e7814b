/*
 * Shows one exercise card per lesson in a RecyclerView. The map groups exercises by lesson number,
 * and each card gets the full list for its lesson. The item count equals the number of lessons, so
 * each row stands for a lesson rather than a single exercise.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import cz.melleren.android.speakasap.Exercise
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.widgets.ExerciseCard

class ExerciseListAdapter(val context: Context, val dataSet: Map<Int, List<Exercise>>): RecyclerView.Adapter<ExerciseListAdapter.ViewHolder>() {

    class ViewHolder(val wrapper: FrameLayout): RecyclerView.ViewHolder(wrapper){
        val card: ExerciseCard = wrapper.findViewById(R.id.exercise_card) as ExerciseCard

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder? {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_exercise_wrapper, parent, false) as FrameLayout

        val vh = ViewHolder(v)

        return vh
    }



    /**
     * With lessons 1, 2 and 3, positions 0, 1 and 2 bind to them. A missing lesson number makes
     * the not-null assertion throw.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = holder.card
        // lessons are keyed from 1
        card.setMaterial(dataSet[position+1]!!)
    }

}
