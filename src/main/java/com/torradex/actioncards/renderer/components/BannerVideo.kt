/*
 * Shows a video banner: a thumbnail with a play control that opens VideoPlayerActivity for the
 * current media attributes when the banner is tapped. onCreate inflates the binding, and render
 * and onAttributesUpdate install the tap handler. componentDidRender and onAttributesUpdate load
 * the thumbnail through Picasso. applyTheme tints the placeholder, the play icon and the play
 * button background from the theme. Everything that touches binding requires onCreate to have run.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat

import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaBannerBinding
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerActivity
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

internal class BannerVideo : Component {
    private var _binding: MediaBannerBinding? = null
    /**
     * Non-null assertion: reading this before onCreate throws.
     */
    private val binding get() = _binding!!
    var props = MediaAttributes(attributes)
    /**
     * Optional hooks around each thumbnail load; they stay no-ops unless the three-argument
     * constructor supplies them.
     */
    private var onStartRender: () -> Unit = {}
    private var onFinishRender: () -> Unit = {}

    constructor(attributes: ComponentAttributes) : super(attributes)
    constructor(
        attributes: ComponentAttributes,
        onStartRenderMethod: () -> Unit,
        onFinishRenderMethod: () -> Unit
    ) : super(attributes) {
        onStartRender = onStartRenderMethod
        onFinishRender = onFinishRenderMethod
    }

    private fun assignClickHandler() {
        binding.bannerLayout.setOnClickListener {
            // The listener sits on the whole banner layout, not only the thumbnail, and reads
            // props at tap time.
            context.startActivity(VideoPlayerActivity.makeIntent(binding.root.context, props))
        }
    }

    private fun renderThumbnail() {
        // With a source, the play button and icon appear only once the image loads successfully.
        // On error only onFinishRender runs, and their visibility is left as the layout set it.
        // With no source they appear at once and no hooks fire.
        if (props.thumbnailSrc.isNotBlank()) {
            onStartRender()
            picasso.load(props.thumbnailSrc).noFade().fit().centerCrop()
                .into(binding.mediaThumbnail, object : Callback {
                    override fun onSuccess() {
                        binding.playButton.visibility = View.VISIBLE
                        binding.playIcon.visibility = View.VISIBLE
                        onFinishRender()
                    }

                    override fun onError(e: Exception) {
                        onFinishRender()
                    }
                })
        } else {
            binding.playButton.visibility = View.VISIBLE
            binding.playIcon.visibility = View.VISIBLE
        }
        // The alt text's thumbnailSrc wins when it is non-empty; otherwise the generic video
        // description string is used.
        val description = props.altText?.thumbnailSrc.orEmpty().let {
            if (it.isNotEmpty()) {
                it
            } else {
                context.getString(R.string.aac_video_accessible_description)
            }
        }
        binding.mediaThumbnail.contentDescription = description
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        binding.mediaIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.aac_ic_video_placeholder
            )
        )
        binding.mediaIcon.setColorFilter(
            theme.getIconColor(IconColor.mediaBanner),
            PorterDuff.Mode.SRC_IN
        )

        // The play icon uses the media control colour, distinct from the placeholder's media
        // banner colour.
        binding.playIcon.setColorFilter(
            theme.getIconColor(IconColor.mediaControl),
            PorterDuff.Mode.SRC_IN
        )

        // getDrawable can return null, in which case the play button keeps its existing
        // background.
        val background = ContextCompat.getDrawable(context, R.drawable.aac_video_play_button)
        background?.let {
            it.setColorFilter(
                theme.getBackgroundColor(BackgroundColor.mediaControl),
                PorterDuff.Mode.SRC_IN
            )
            binding.playButton.background = it
        }
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)
        renderThumbnail()
    }

    override val containerView: View
        get() = binding.root

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = MediaAttributes(newAttributes)
        assignClickHandler()
        renderThumbnail()
    }

    override fun onCreate() {
        super.onCreate()
        // Inflate the layout for this component.
        _binding = MediaBannerBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        assignClickHandler()
        return containerView
    }
}
