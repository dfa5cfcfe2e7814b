/*
 * Binds an array of HTML materials to card views, one card per item, and shows each item's title.
 * When a listener is given, a tap on a card reports its position. Subclasses can replace the card
 * layout or the data set through the open properties.
 */
package cz.melleren.android.speakasap.menu

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.R

open class ItemAdapter(val context: Context, open val dataSet : Array<out HtmlMaterial>, val listener: ItemClickListener? = null) :
        RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    /**
     * The root of this layout must be a CardView, or the cast in onCreateViewHolder throws.
     */
    open val layout: Int = R.layout.card_text

    class ViewHolder(card: CardView) : RecyclerView.ViewHolder(card) {
        val title: TextView = card.findViewById(R.id.card_title) as TextView

        // cards without an image view leave this null
        var image: ImageView? = try {card.findViewById(R.id.card_image) as ImageView}
            catch (e: RuntimeException) {null}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val res = LayoutInflater.from(parent.context)
                .inflate(layout, parent, false) as CardView

        val holder = ViewHolder(res)

        return holder
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the title is bound here; the optional image view is left as the layout defines it.
        holder.title.text = dataSet[position].title



        // Without a listener no click handler is set. The reported index is the position at bind
        // time.
        if (listener != null) {
            holder.itemView.setOnClickListener {
                listener.onClick(position)
            }
        }

    }

    override fun getItemCount() = dataSet.size
}
