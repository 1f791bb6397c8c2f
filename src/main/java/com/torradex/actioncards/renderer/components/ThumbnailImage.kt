/*
 * Renders a media card with a thumbnail picture, title, subtitle and action link, and dispatches a
 * click event carrying the media attributes when the card is tapped. render only fills the texts
 * and the click handler; the picture is fetched asynchronously with Picasso from
 * componentDidRender and on attribute updates. The callbacks given to the second constructor wrap
 * each fetch, so a caller can track when a load starts and ends. applyTheme styles the texts,
 * tints the placeholder icon and colours the image background, and it needs the binding inflated
 * in onCreate first.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaThumbnailBinding
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.lib.ThumbnailTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

internal class ThumbnailImage : Component {

    private var _binding: MediaThumbnailBinding? = null
    private val binding get() = _binding!!

    var props: MediaAttributes = MediaAttributes(attributes)

    /**
     * Called around each thumbnail load, and the first constructor makes both no-ops; neither runs
     * when thumbnailSrc is blank.
     */
    private val onStartRender: () -> Unit
    private val onFinishRender: () -> Unit

    constructor(attributes: ComponentAttributes) : super(attributes) {
        onStartRender = {}
        onFinishRender = {}
    }

    constructor(attributes: ComponentAttributes, onStartRenderMethod: () -> Unit, onFinishRenderMethod: () -> Unit) : super(attributes) {
        this.onStartRender = onStartRenderMethod
        this.onFinishRender = onFinishRenderMethod
    }

    override fun onCreate() {
        super.onCreate()
        _binding = MediaThumbnailBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        renderText()

        // ActionLink:
        binding.actionLink.text = context.getString(R.string.aac_image_action)

        binding.layout.setOnClickListener { dispatch.handleEvent(Event("click", this, props.attributes)) }

        return containerView
    }

    override val containerView: View get() {
        return binding.root
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        this.props = MediaAttributes(attributes)
        renderThumbnail()
        renderText()
    }

    private fun renderText() {
        binding.title.setText(props.label)
        binding.subtitle.setText(props.description)
    }

    private fun renderThumbnail() {
        if (props.thumbnailSrc.isNotBlank()) {
            // onFinishRender is called from both onSuccess and onError, so each start is paired
            // with one finish.
            onStartRender()

            picasso
                .load(props.thumbnailSrc)
                .noFade()
                .transform(ThumbnailTransformation(3))
                .fit()
                .centerCrop()
                .into(
                    binding.image,
                    object : Callback {
                        override fun onError(e: Exception) {
                            onFinishRender()
                        }

                        override fun onSuccess() {
                            // The placeholder icon stays visible on error and is hidden only once
                            // the picture loads; INVISIBLE keeps its layout space.
                            binding.mediaIcon.visibility = View.INVISIBLE
                            onFinishRender()
                        }
                    }
                )
        }

        // The description is set only when alt text with a thumbnailSrc exists; otherwise any
        // earlier description stays.
        props.altText?.thumbnailSrc?.let { binding.image.contentDescription = it }

        // Action:
        binding.actionLink.visibility = if (props.src.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)
        renderThumbnail()
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        theme.applyTextStyling(binding.title, Text.mediaTitle, TextColor.mediaTitle)
        theme.applyTextStyling(binding.subtitle, Text.mediaSubtitle, TextColor.mediaSubtitle)
        theme.applyTextStyling(binding.actionLink, Text.mediaAction, TextColor.mediaAction)

        // Media:
        binding.mediaIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aac_ic_image_placeholder))
        binding.mediaIcon.setColorFilter(theme.getIconColor(IconColor.mediaBanner), PorterDuff.Mode.SRC_IN)
        try {
            // Either cast fails if the background or its shape01 layer is missing or of another
            // type; the exception is logged and only the background colour is skipped, since the
            // other styling has already run.
            val layer = binding.image.background as LayerDrawable
            val drawable = layer.findDrawableByLayerId(R.id.shape01) as GradientDrawable
            drawable.setColor(theme.getBackgroundColor(BackgroundColor.media))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
