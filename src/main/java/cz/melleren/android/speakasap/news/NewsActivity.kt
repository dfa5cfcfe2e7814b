/*
 * Lists news titles through a cursor loader. Loader 0 queries the news provider ordered by date,
 * ascending. A finished cursor is swapped into the adapter and a reset detaches it. Tapping a row
 * opens the detail screen with that row's id. A centered text view takes the list's place while
 * there are no rows.
 */
package cz.melleren.android.speakasap.news

import android.app.LoaderManager
import android.content.CursorLoader
import android.content.Intent
import android.content.Loader
import android.database.Cursor
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import cz.melleren.android.speakasap.R
import kotlin.properties.Delegates

class NewsActivity : AppCompatActivity(),
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {


    private var adapter : SimpleCursorAdapter by Delegates.notNull()
    private var listView : ListView by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView = ListView(this)
        setContentView(listView)

        adapter = NewsCursorAdapter(this,
                android.R.layout.simple_list_item_1,
                null,
                arrayOf(NewsModel.title),
                intArrayOf(android.R.id.text1),
                0)

        // The adapter is assigned first because onLoadFinished swaps cursors into it. Reading the
        // notNull delegate earlier would throw.
        loaderManager.initLoader(0, null, this)
        listView.adapter=adapter
        listView.onItemClickListener = this

        val emptyView = TextView(this)
        emptyView.setText(R.string.empty_news)
        emptyView.gravity = Gravity.CENTER
        emptyView.setTextAppearance(this, android.R.style.TextAppearance_Holo_Large)
        (listView.parent as ViewGroup).addView(emptyView)
        listView.emptyView = emptyView

    }

    override fun onDestroy() {
        loaderManager.destroyLoader(0)
        super.onDestroy()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor>? {
        return CursorLoader(this, NewsContentProvider.CONTENT_URI, null, null, null, NewsModel.fromDate + " ASC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
        adapter.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>?) {
        adapter.swapCursor(null)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val intent = Intent(this, NewsDetailActivity::class.java)
        // This id is the adapter's row id, taken from the cursor's _id column.
        intent.putExtra(ARG_NEWS_ID, id)
        startActivity(intent)
    }
}
