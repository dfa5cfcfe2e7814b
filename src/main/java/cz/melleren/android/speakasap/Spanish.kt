/*
 * Holds the authority string that SpanishApp passes to the news content provider at startup.
 */
package cz.melleren.android.speakasap

var NEWS_AUTHORITY = "cz.melleren.android.speakasap.seven.spanish.news"
