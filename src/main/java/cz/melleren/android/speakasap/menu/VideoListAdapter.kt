/*
 * Card adapter for YouTube materials that adds a preview image to the shared item binding.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import com.bumptech.glide.Glide
import cz.melleren.android.speakasap.R
import cz.melleren.android.speakasap.YoutubeMaterial

class VideoListAdapter(
        context: Context,
        override val dataSet: Array<out YoutubeMaterial>,
        listener: ItemClickListener
) : ItemAdapter(context, dataSet, listener) {
    override val layout = R.layout.card_video

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // After the base bind, Glide loads this item's preview into the card's image view.
        Glide.with(context).load(dataSet[position].preview).into(holder.image!!)
    }
}
