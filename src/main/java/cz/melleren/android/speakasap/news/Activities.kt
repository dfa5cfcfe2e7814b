/*
 * Key for the intent extra that carries a news row id to the detail screen.
 */
package cz.melleren.android.speakasap.news

val ARG_NEWS_ID = "newsId"
