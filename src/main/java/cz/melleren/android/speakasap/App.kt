/*
 * Intent-extra keys shared by activities for a video code and a title.
 */
package cz.melleren.android.speakasap

val ARG_YOUTUBE_CODE = "youtubeCode"
val ARG_TITLE = "title"
