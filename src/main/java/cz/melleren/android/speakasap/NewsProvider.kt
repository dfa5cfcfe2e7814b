/*
 * Binds the shared news content provider to this app's authority and database version.
 */
package cz.melleren.android.speakasap

import cz.melleren.android.speakasap.news.NewsContentProvider

class NewsProvider : NewsContentProvider() {
    override val AUTHORITY = NEWS_AUTHORITY
    override val DB_VERSION: Int = 221
}
