/*
 * Plays a bundled raw video as a splash screen, then opens HomeActivity and finishes. The cover
 * image stays visible until the player reports the first rendered video frame. Navigation happens
 * either when the video completes or when hideRunnable fires. onResume posts hideRunnable 3500 ms
 * ahead and onPause removes it, so the timer restarts in full after each resume.
 */
package com.galvono.photoeditor.views

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.galvono.photoeditor.BaseUmenActivity
import com.galvono.photoeditor.R
import com.galvono.photoeditor.weight.MainVideoView

class MainActivity : BaseUmenActivity() {

    /**
     * Created on the main thread, so it uses that thread's looper; it only runs hideRunnable.
     */
    private val handler: Handler = Handler()
    private var hideRunnable: Runnable? = null

    @BindView(R.id.img_cover)
    lateinit var imageView: ImageView
    @BindView(R.id.video_main)
    lateinit var mainVideo: MainVideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        ButterKnife.bind(this)
        this.mainVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash))
        this.mainVideo.setOnCompletionListener { onVideoCompleted(this@MainActivity, it) }
        this.mainVideo.setOnPreparedListener { mp -> onVideoPrepared(this@MainActivity, mp) }
        this.mainVideo.start()
        // Created last in onCreate, before onResume, which is where it is first posted.
        hideRunnable = Runnable { openHome(this@MainActivity) }
    }

    private fun onVideoCompleted(activity: MainActivity, mp: MediaPlayer) {
        openHome(activity)
    }

    private fun onVideoPrepared(activity: MainActivity, mp: MediaPlayer) {
        mp.setOnInfoListener { player, what, extra ->
            // Hide the placeholder image once video rendering starts
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                activity.imageView.setVisibility(View.GONE)
            }
            // Returning true marks every info event as handled.
            true
        }
    }

    private fun openHome(activity: MainActivity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        activity.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mainVideo.pause()
    }

    override fun onPause() {
        super.onPause()
        this.mainVideo.pause()
        hideRunnable?.let { this.handler.removeCallbacks(it) }
    }

    override fun onResume() {
        super.onResume()
        this.mainVideo.start()
        hideRunnable?.let { this.handler.postDelayed(it, 3500) }
    }
}
