/*
 * Binds the generic provider to the news table. init must set CONTENT_URI before the URI or any
 * loader built from it is used; otherwise the access throws.
 */
package cz.melleren.android.speakasap.news

import android.content.Context
import android.content.CursorLoader
import android.net.Uri
import kotlin.properties.Delegates

abstract class NewsContentProvider: ModelContentProvider<NewsModel>() {

    override val DATABASE: String = "news.db"
    override val model: NewsModel = NewsModel

    companion object {

        var CONTENT_URI : Uri by Delegates.notNull()

        fun getUnreadLoader(context: Context): CursorLoader {
            return CursorLoader(context, CONTENT_URI,
                    null,
                    NewsModel.read + "=0",
                    null, null)
        }


        fun init(authority: String) {
            CONTENT_URI = Uri.parse("content://" + authority + "/" + BASE_PATH)
        }

        fun getContentUri(): Uri = CONTENT_URI

    }
}
