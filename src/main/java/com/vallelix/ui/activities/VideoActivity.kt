/*
 * Plays the video at the URL extra in a VideoView added at run time to the shared target layout,
 * with the NAME extra as the toolbar title. The view gets playback controls anchored to it and
 * starts playing on its own once the source is prepared.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import nl.vallelix.facilicom.R

/** Plays a video attachment, titled with its name. */
class VideoActivity : AppCompatActivity() {

    companion object {
        private const val HLS = "HLS"
        private const val URL = "URL"
        private const val NAME = "NAME"

        /**
         * Builds the launch intent; onCreate plays the url and shows the name as the title.
         */
        @JvmStatic
        fun getStartIntent(context: Context?, hls: String?, url: String, name: String): Intent =
            Intent(context, VideoActivity::class.java)
                .putExtra(HLS, hls)
                .putExtra(URL, url)
                .putExtra(NAME, name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_target)
        findViewById<Toolbar>(R.id.toolbar).title = intent.getStringExtra(NAME)
        val videoView = VideoView(this)
        // The video fills the container's width, wraps its height and sits centred.
        findViewById<ViewGroup>(R.id.targetContainer).addView(videoView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        // Anchoring the controller to the video view places its play, pause and seek controls over
        // that view.
        videoView.setMediaController(MediaController(this).also { it.setAnchorView(videoView) })
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(URL)))
        // Playback starts from the prepared callback, because the source must be loaded before
        // start can play it.
        videoView.setOnPreparedListener { videoView.start() }
    }
}
