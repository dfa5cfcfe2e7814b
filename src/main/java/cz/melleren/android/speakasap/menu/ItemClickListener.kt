/*
 * Callback through which a list reports the position of a tapped item.
 */
package cz.melleren.android.speakasap.menu

interface ItemClickListener {
    fun onClick(position: Int)
}
