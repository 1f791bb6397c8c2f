/*
 * Shows a video as an inline thumbnail with a play button overlay and opens the video player when
 * tapped. onCreate inflates the binding and attaches the click handler, so it must run before the
 * other members, which reach the binding through a non-null getter that throws while it is unset.
 * componentDidRender and onAttributesUpdate load the thumbnail through Picasso. The play controls
 * appear after a successful load, or straight away when there is no thumbnail. applyTheme tints
 * the placeholder icon, the play icon and the play button background.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaInlineBinding
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerActivity
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

class InlineVideo : Component {
    /*=======================================*
         Members
     *=======================================*/
    private var _binding: MediaInlineBinding? = null
    /**
     * Rebuilt in onAttributesUpdate; the click handler and renderThumbnail read it when they run.
     */
    var props = MediaAttributes(attributes)
    /**
     * No-op defaults let the one-argument constructor skip render tracking.
     */
    private var onStartRender: () -> Unit = {}
    private var onFinishRender: () -> Unit = {}

    /*=======================================*
         Getters
     *=======================================*/
    private val binding: MediaInlineBinding
        get() = _binding!!

    // Returns the root view of the inline media layout
    override val containerView: View get() {
        return binding.root
    }

    /*=======================================*
         Methods
     *=======================================*/
    constructor(attributes: ComponentAttributes) : super(attributes) {}

    constructor(attributes: ComponentAttributes, onStartRenderMethod: () -> Unit, onFinishRenderMethod: () -> Unit) : super(attributes) {
        this.onStartRender = onStartRenderMethod
        this.onFinishRender = onFinishRenderMethod
    }

    // Assign event handlers to components
    private fun assignClickHandler() {
        binding.inlineImage.setOnClickListener {
            // The intent is built from props at tap time, so the player receives the attributes
            // current at that moment.
            context.startActivity(VideoPlayerActivity.makeIntent(binding.root.context, props))
        }
    }

    // Set the thumbnail and alt text
    private fun renderThumbnail() {
        // add thumbnail image
        if(!props.thumbnailSrc.isNullOrBlank()) {
            // indicate that this component has begun rendering
            this.onStartRender()

            // Every start is paired with one finish, because both onSuccess and onError call
            // onFinishRender.
            this.picasso
                .load(props.thumbnailSrc)
                .transform(InlineTransformation(10))
                .noFade()
                .fit()
                .centerCrop()
                .into(binding.inlineImage, object: Callback {
                    override fun onSuccess() {
                        // Hide the media icon upon successful rendering
                        binding.mediaIcon.visibility = View.INVISIBLE

                        // Show the play button components
                        binding.playButton.visibility = View.VISIBLE
                        binding.playIcon.visibility = View.VISIBLE

                        // indicate that this component has finished rendering
                        onFinishRender()
                    }
                    // On failure the media icon stays visible and the play controls are left as
                    // they were; only the finish callback runs.
                    override fun onError(ex: Exception) {
                        // indicate that this component has finished rendering
                        onFinishRender()
                    }
                })
        } else {
            // Hide the media icon when there is no thumbnail
            binding.mediaIcon.visibility = View.INVISIBLE

            // Show the play button components
            binding.playButton.visibility = View.VISIBLE
            binding.playIcon.visibility = View.VISIBLE
        }

        // add alt text
        val altText = props.altText?.thumbnailSrc ?: ""
        // A null or empty altText falls back to the generic video description string.
        val hasAltText = altText.isNotEmpty()
        val imgAltText = if (hasAltText) {
            altText
        } else {
            context.getString(R.string.aac_video_accessible_description)
        }
        binding.inlineImage.contentDescription = imgAltText
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)

        // This is a video so there's no text, only the media icon
        binding.mediaIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aac_ic_video_placeholder))
        binding.mediaIcon.setColorFilter(theme.getIconColor(IconColor.mediaBanner), PorterDuff.Mode.SRC_IN)

        // Theme the play button components
        binding.playIcon.setColorFilter(theme.getIconColor(IconColor.mediaControl), PorterDuff.Mode.SRC_IN)
        // getDrawable can return null, so the play button background is replaced only when the
        // drawable is found.
        val playButton = ContextCompat.getDrawable(context, R.drawable.aac_video_play_button)
        if (playButton != null) {
            playButton.setColorFilter(theme.getBackgroundColor(BackgroundColor.mediaControl), PorterDuff.Mode.SRC_IN)
            binding.playButton.background = playButton
        }
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)

        renderThumbnail()
    }

    override fun onCreate() {
        super.onCreate()

        _binding = MediaInlineBinding.inflate(layoutInflater)

        // This comes after the inflate because the handler is set on a view inside the binding.
        assignClickHandler()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = MediaAttributes(newAttributes)

        assignClickHandler()
        renderThumbnail()
    }

    override fun render(): View {
        return containerView
    }
}
