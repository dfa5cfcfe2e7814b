/*
 * Shows one audio card per lesson in a RecyclerView. The map holds audio materials grouped by
 * lesson number. Each row's card receives the whole list for its lesson, and the row count is the
 * number of lessons.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import cz.melleren.android.speakasap.AudioMaterial
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.widgets.AudioCard

class AudioListAdapter(val context: Context, val dataSet: Map<Int, List<AudioMaterial>>): RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {

    class ViewHolder(val wrapper: FrameLayout): RecyclerView.ViewHolder(wrapper){
        val card: AudioCard = wrapper.findViewById(R.id.audio_card) as AudioCard

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder? {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.card_audio_wrapper, parent, false) as FrameLayout

        val vh = ViewHolder(v)

        return vh
    }



    /**
     * Position 0 reads key 1 and position 4 reads key 5. The keys must run without gaps from 1 up
     * to the map size, or the not-null assertion throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = holder.card
        // lessons are keyed from 1
        card.setMaterial(dataSet[position+1]!!)
    }

}
