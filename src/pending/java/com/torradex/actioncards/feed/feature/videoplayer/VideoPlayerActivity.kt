// Stands in for src/main/java/com/torradex/actioncards/feed/feature/videoplayer/VideoPlayerActivity.kt
// (the video screen), which is not in the build yet: only the member the video components call,
// failing. Delete this file and its pom.xml line when feed/feature comes into the build.
package com.torradex.actioncards.feed.feature.videoplayer

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes

class VideoPlayerActivity : AppCompatActivity() {
    companion object {
        fun makeIntent(context: Context?, props: MediaAttributes): Intent =
            throw UnsupportedOperationException("The card screens are not in this build yet.")
    }
}
