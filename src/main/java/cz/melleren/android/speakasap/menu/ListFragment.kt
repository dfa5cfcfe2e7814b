/*
 * Base for grid screens of HtmlMaterial items. Subclasses supply the items through getObjects and
 * may override adapter to add a click listener. onCreateView inflates the page, sets a grid layout
 * whose column count comes from a resource, and attaches the adapter.
 */
package cz.melleren.android.speakasap.menu

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.melleren.android.speakasap.HtmlMaterial
import cz.melleren.android.speakasap.R
import kotlin.properties.Delegates

abstract class ListFragment : Fragment() {
    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    var layoutManager: RecyclerView.LayoutManager by Delegates.notNull()

    abstract fun getObjects(): Array<out HtmlMaterial>

    /**
     * This is lazy, so it is built when onCreateView first attaches it and is reused when the view
     * is rebuilt.
     */
    open val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder> by lazy {
        ItemAdapter(activity, getObjects())
    }

    override fun onCreateView(
            inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater!!.inflate(R.layout.fragment_page, container, false)
        val listView = view.findViewById(R.id.list) as RecyclerView
        layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.grid_count))
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        return view
    }
}
