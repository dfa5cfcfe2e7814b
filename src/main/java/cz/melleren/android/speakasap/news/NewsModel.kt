/*
 * Describes the news table: its name, column names and creating SQL, with read defaulting to 0 so
 * new rows start unread.
 */
package cz.melleren.android.speakasap.news

object NewsModel: Model() {
    override val table: String = "news"

    val title = "title"
    val text = "text"
    val fromDate = "fromDate"
    var read = "read"

    override val CREATE_TABLE = """
        CREATE TABLE $table (
            $id primary key,
            $title string,
            $text string,
            $fromDate integer,
            $read integer default 0);"""
}
