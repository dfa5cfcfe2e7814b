/*
 * Lists the application's videos with VideoListAdapter and, on a tap, starts YoutubeActivity for
 * the video at that position.
 */
package cz.melleren.android.speakasap.menu

import android.content.Intent
import cz.melleren.android.speakasap.ARG_TITLE
import cz.melleren.android.speakasap.ARG_YOUTUBE_CODE
import cz.melleren.android.speakasap.TheoryApp
import cz.melleren.android.speakasap.YoutubeActivity
import cz.melleren.android.speakasap.YoutubeMaterial

class VideoListFragment: ListFragment(), ItemClickListener {
    /**
     * This narrows the base adapter type, and the fragment itself is passed as the click listener.
     */
    override val adapter: ItemAdapter by lazy {
        VideoListAdapter(activity, getObjects(), this)
    }

    override fun getObjects(): Array<out YoutubeMaterial> {
        return (activity.application as TheoryApp).videos
    }

    override fun onClick(position: Int) {
        val intent = Intent(activity, YoutubeActivity::class.java)
        val data = getObjects()[position]
        // The material's filename value is sent as the YouTube code extra.
        intent.putExtra(ARG_YOUTUBE_CODE, data.filename)
        intent.putExtra(ARG_TITLE, data.title)
        startActivity(intent)
    }
}
