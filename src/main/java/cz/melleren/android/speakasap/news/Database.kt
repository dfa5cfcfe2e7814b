/*
 * The path segment shared by every item content URI.
 */
package cz.melleren.android.speakasap.news

val BASE_PATH = "items"
