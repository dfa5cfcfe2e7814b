/*
 * Lists the application's lessons in the shared grid and opens the one tapped. The lazily built
 * adapter gets this fragment as its listener, and onClick reads the same lessons array by position
 * and starts HtmlActivity with that lesson's filename and title.
 */
package cz.melleren.android.speakasap.menu

import android.content.Intent
import android.support.v7.widget.RecyclerView
import cz.melleren.android.speakasap.ARG_FILENAME
import cz.melleren.android.speakasap.ARG_TITLE
import cz.melleren.android.speakasap.HtmlActivity
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.TheoryApp

class LessonListFragment: ListFragment(), ItemClickListener {
    override val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder> by lazy {
        ItemAdapter(activity, getObjects(), this)
    }

    override fun getObjects(): Array<out HtmlMaterial> {
        return (activity.application as TheoryApp).lessons
    }

    override fun onClick(position: Int) {
        val intent = Intent(activity, HtmlActivity::class.java)
        // The position indexes the same array the adapter was built from.
        val data = getObjects()[position]
        intent.putExtra(ARG_FILENAME, data.filename)
        intent.putExtra(ARG_TITLE, data.title)
        startActivity(intent)
    }
}
