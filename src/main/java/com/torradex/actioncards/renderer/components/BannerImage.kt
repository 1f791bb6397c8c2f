/*
 * Shows a media banner image. onCreate inflates the banner binding, render wires a tap on the
 * thumbnail to a click event, and componentDidRender loads the thumbnail through Picasso.
 * applyTheme tints the placeholder icon and the banner background. onAttributesUpdate swaps in new
 * media attributes and reloads the image. Every member that touches binding needs onCreate to have
 * run first.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat

import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaBannerBinding
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

internal class BannerImage : Component {
    private var _binding: MediaBannerBinding? = null
    /**
     * Throws a NullPointerException if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!
    var props = MediaAttributes(attributes)
    /**
     * Hooks called around each thumbnail load; the one-argument constructor leaves them as no-ops.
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

    private fun renderThumbnail() {
        // A blank source skips the load entirely, so neither hook fires and the placeholder icon
        // keeps its current visibility.
        if (props.thumbnailSrc.isNotBlank()) {
            onStartRender()
            picasso.load(props.thumbnailSrc).noFade().fit().centerCrop()
                .into(binding.mediaThumbnail, object : Callback {
                    // Success hides the placeholder icon behind the loaded image, and an error
                    // shows it instead; both outcomes call onFinishRender, balancing the earlier
                    // onStartRender.
                    override fun onSuccess() {
                        onFinishRender()
                        binding.mediaIcon.visibility = View.INVISIBLE
                    }

                    override fun onError(e: Exception) {
                        onFinishRender()
                        binding.mediaIcon.visibility = View.VISIBLE
                    }
                })
        }
        // Uses the alt text's thumbnailSrc when it is non-empty; a null altText or an empty value
        // falls back to the generic image description, so null gives the string resource while
        // "Sunset" stays "Sunset".
        val description = props.altText?.thumbnailSrc.orEmpty().let {
            if (it.isNotEmpty()) {
                it
            } else {
                context.getString(R.string.aac_image_accessible_description)
            }
        }
        binding.mediaThumbnail.contentDescription = description
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        binding.mediaIcon.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.aac_ic_image_placeholder
            )
        )
        // SRC_IN keeps the placeholder's shape and replaces its colour with the theme's media
        // banner icon colour.
        binding.mediaIcon.setColorFilter(
            theme.getIconColor(IconColor.mediaBanner),
            PorterDuff.Mode.SRC_IN
        )

        binding.bannerLayout.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.media))
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)
        renderThumbnail()
    }

    override val containerView: View
        get() = binding.root

    override fun invalidate() {
        super.invalidate()
        containerView.invalidate()
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        // Replaces props and reloads the thumbnail; the theme is not reapplied here.
        props = MediaAttributes(newAttributes)
        renderThumbnail()
    }

    override fun onCreate() {
        super.onCreate()
        // Inflate the layout for this component.
        _binding = MediaBannerBinding.inflate(layoutInflater)
    }

    override fun render(): View {
        binding.mediaThumbnail.setOnClickListener {
            // The listener reads props when tapped, so a click after onAttributesUpdate carries
            // the new attributes.
            dispatch.handleEvent(Event("click", this, props.attributes))
        }
        return containerView
    }
}
