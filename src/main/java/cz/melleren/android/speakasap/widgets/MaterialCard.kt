package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A card with a title and one lesson's materials below it, each opened by a tap.
 */
abstract class MaterialCard(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    private val list = LinearLayout(context)

    init {
        list.orientation = LinearLayout.VERTICAL
        addView(list)
    }

    /**
     * A marked entry is shown in bold with a sign before it.
     */
    protected fun show(title: String, entries: List<String>, marked: (Int) -> Boolean, open: (Int) -> Unit) {
        list.removeAllViews()
        list.addView(entry(title, 20f))
        entries.forEachIndexed { i, text ->
            val view = entry(if (marked(i)) "▶ $text" else text, 16f)
            view.setTypeface(null, if (marked(i)) Typeface.BOLD else Typeface.NORMAL)
            view.setOnClickListener { open(i) }
            list.addView(view)
        }
    }

    private fun entry(text: String, size: Float) = TextView(context).apply {
        this.text = text
        textSize = size
        setPadding(32, 24, 32, 24)
    }
}
