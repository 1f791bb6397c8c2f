/*
 * Shows an image as an inline thumbnail loaded with Picasso, with a tinted placeholder icon, a
 * themed background and an accessible description. onCreate inflates the binding, and every other
 * member reaches it through a non-null getter, so onCreate must run before render, applyTheme or
 * componentDidRender. render wires a click that sends a "click" event with the current attributes
 * to the dispatcher. componentDidRender and onAttributesUpdate then load or reload the thumbnail.
 * The optional start and finish callbacks bracket each thumbnail load so a caller can track
 * renders still in progress.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaInlineBinding
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

class InlineImage : Component {

    /*=======================================*
         Members
     *=======================================*/
    private var _binding: MediaInlineBinding? = null
    /**
     * Replaced on every attribute update. The click listener and renderThumbnail read this
     * property when they run, so they see the newest values without being rewired.
     */
    var props = MediaAttributes(attributes)
    /**
     * The defaults do nothing, so the single-argument constructor works without callbacks.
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

    constructor(attributes: ComponentAttributes, onStartRenderMethod: () -> Unit, onFinishRenderMethod: () -> Unit): super(attributes) {
        this.onStartRender = onStartRenderMethod
        this.onFinishRender = onFinishRenderMethod
    }

    override fun onCreate() {
        super.onCreate()

        _binding = MediaInlineBinding.inflate(layoutInflater)
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = MediaAttributes(newAttributes)
        renderThumbnail()
    }

    override fun render(): View {
        // assign click handlers
        binding.inlineImage.setOnClickListener {
            this.dispatch.handleEvent(Event("click", this, props.attributes))
        }

        return containerView
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)

        renderThumbnail()
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)

        // This is an image so there's no text, only the media icon
        binding.mediaIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aac_ic_image_placeholder))
        // SRC_IN keeps the icon's own alpha shape and paints its visible pixels in the theme
        // colour.
        binding.mediaIcon.setColorFilter(theme.getIconColor(IconColor.mediaBanner), PorterDuff.Mode.SRC_IN)

        // This is a media component so it gets themed as one
        val inlineImage = binding.inlineImage

        // The cast throws if the layout's background is missing or is not a GradientDrawable. That
        // failure is logged so that theming does not crash the card.
        try {
            // Theme the background of the media container
            val gradient = inlineImage.background as GradientDrawable
            gradient.setColor(theme.getBackgroundColor(BackgroundColor.media))

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // Set the thumbnail and alt text
    private fun renderThumbnail() {
        // add thumbnail image
        if(!props.thumbnailSrc.isNullOrEmpty()) {
            // indicate that this component has begun rendering
            this.onStartRender()

            // Start is signalled only when there is a source to load, and both Picasso outcomes
            // call finish, so each start is matched by exactly one finish. With a null or empty
            // source, neither callback fires.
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

                        // indicate that this component has finished rendering
                        onFinishRender()
                    }
                    override fun onError(ex: Exception) {
                        // indicate that this component has finished rendering
                        onFinishRender()
                    }
                })
        }

        // add alt text
        val altText = props.altText?.thumbnailSrc ?: ""
        val hasAltText = altText.isNotEmpty()
        val imgAltText = if (hasAltText) {
            altText
        } else {
            context.getString(R.string.aac_image_accessible_description)
        }
        binding.inlineImage.contentDescription = imgAltText
    }
}
