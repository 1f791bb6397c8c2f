/*
 * Plays one video fullscreen from a source URL and description passed as intent extras. makeIntent
 * builds the extras, the lazy view model reads them, and onCreate streams the URL through the
 * shared OkHttp client into an ExoPlayer bound to the layout. Playback is prepared in onStart and
 * stopped in onStop, the position survives recreation through the saved state, and the player is
 * released in onDestroy.
 */
package com.torradex.actioncards.feed.feature.videoplayer

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.binding.FullscreenVideoPlayerBinding
import com.torradex.actioncards.feed.services.HttpService
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * A fullscreen activity to play video streams.
 */
class VideoPlayerActivity : AppCompatActivity(),
    KoinScoped {

    /**
     * Built on first access from the MEDIA_SRC and MEDIA_DESCRIPTION extras, in that order, which
     * Koin passes as the uri and description constructor arguments.
     */
    private val viewModel: VideoPlayerViewModel by lazy {
        getViewModel<VideoPlayerViewModel>(
            parameters = {
                parametersOf(
                    intent.getStringExtra(MEDIA_SRC),
                    intent.getStringExtra(MEDIA_DESCRIPTION)
                )
            })
    }

    private var _binding: FullscreenVideoPlayerBinding? = null
    /**
     * Throws if read before onCreate inflates the layout, so the listener and lifecycle methods
     * depend on onCreate having run.
     */
    private val binding get() = _binding!!
    /**
     * Last known position in milliseconds: set in onPause, written to the saved state and read
     * back in onCreate.
     */
    private var videoPosition = 0L
    private lateinit var player: ExoPlayer
    private val playbackListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY){
                binding.progressBar.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = FullscreenVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        player = ExoPlayer.Builder(this).build()
        binding.videoPlayer.player = player

        val client = HttpService.getInstance(this).client

        // Create a data source factory.
        val dataSourceFactory = OkHttpDataSource.Factory(client)

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(viewModel.uri))

        player.setMediaSource(mediaSource)

        savedInstanceState?.let {
            videoPosition = it.getLong(PLAYBACK_TIME)
        }
        // On a fresh launch videoPosition is 0, so the player seeks to 1 ms; a restored position
        // such as 42000 seeks to 42 s.
        player.seekTo(if (videoPosition > 0) videoPosition else 1)
        binding.videoPlayer.contentDescription = viewModel.description
    }

    /**
     * Runs on every onStart, so after onStop has stopped the player it is prepared again and shows
     * the spinner until the listener sees STATE_READY; onStop removes the listener, keeping one
     * registration per start.
     */
    private fun initPlayback() {
        player.apply {
            playWhenReady = true
            prepare()
        }

        binding.progressBar.visibility = View.VISIBLE

        player.addListener(playbackListener)
    }


    override fun onPause() {
        super.onPause()
        videoPosition = player.currentPosition
        // Below Android N the player is stopped already on pause; on newer versions it keeps
        // running until onStop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            player.stop()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(PLAYBACK_TIME, videoPosition)
    }

    override fun onStart() {
        super.onStart()
        initPlayback()
    }

    override fun onStop() {
        super.onStop()
        player.stop()
        player.removeListener(playbackListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    companion object {
        private const val PLAYBACK_TIME = "play_time"

        private const val MEDIA_SRC = "media_src"
        private const val MEDIA_DESCRIPTION = "media_description"

        /**
         * A missing alt text becomes an empty description.
         */
        fun makeIntent(context: Context?, props: MediaAttributes): Intent {
            val bundle = Bundle()
            bundle.putString(MEDIA_SRC, props.src)
            bundle.putString(MEDIA_DESCRIPTION, props.altText?.src ?: "")

            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtras(bundle)
            return intent
        }
    }
}
