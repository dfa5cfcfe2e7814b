package cz.melleren.android.speakasap.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageButton

/**
 * An image button that a tap checks and unchecks; its drawable shows the checked state. Only taps
 * reach the listener. A button that is not cancelable stays checked when tapped again.
 */
class CheckImageButton(context: Context, attrs: AttributeSet) : ImageButton(context, attrs), Checkable {
    private var checked = false
    private var cancelable = true
    private var onChanged: ((CheckImageButton, Boolean) -> Unit)? = null

    init {
        setOnClickListener {
            if (cancelable || !checked) {
                toggle()
                onChanged?.invoke(this, checked)
            }
        }
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun toggle() {
        isChecked = !checked
    }

    fun setOnChanged(listener: (CheckImageButton, Boolean) -> Unit) {
        onChanged = listener
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        }
        return state
    }
}
