/*
 * Shows one media image full screen under a themed toolbar with a close button. A caller builds
 * the launch intent with makeIntent, which stores the feed context, image URL and description as
 * extras; the view model is created from those extras when first used. onCreate sets up the view
 * binding first and then styles the views, wires the close button and starts the image load, since
 * each of these steps uses the binding. A tinted placeholder icon stays visible until Picasso
 * finishes loading the image.
 */
package com.torradex.actioncards.feed.feature.media

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaActivityBinding
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ShadowColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeName
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class MediaActivity : AppCompatActivity(), KoinScoped {

    /**
     * Koin builds this lazily on first access, which happens in applyTheme, from the three extras
     * that makeIntent writes under the companion keys.
     */
    val viewModel: MediaViewModel by viewModel {
        parametersOf(
            intent.getParcelableExtra<Parcelable>(CARD_FEED_CONTEXT) as CardFeedContext,
            intent.getStringExtra(MEDIA_SOURCE_URL),
            intent.getStringExtra(MEDIA_DESCRIPTION)
        )
    }

    private lateinit var binding: MediaActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be assigned before the three helpers below run, because each of them reads
        // binding.
        binding = MediaActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTheme()
        initClickListeners()
        loadImage()
    }

    private fun applyTheme() {
        // uiMode is masked to its night bits and compared with UI_MODE_NIGHT_YES, so an undefined
        // night mode counts as light; getTheme updates and returns the same ThemeManager instance
        // every time.
        val theme = viewModel.getTheme(isSystemInDarkMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        theme.setThemeName(ThemeName.workflow)
        binding.toolbar.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.navigation))
        theme.applyTextStyling(binding.mediaTitleText, Text.navigationTitle, TextColor.navigationTitle)
        binding.closeButton.setColorFilter(theme.getTextColor(TextColor.navigationAction), PorterDuff.Mode.SRC_IN)

        // The translucent flag is cleared and system bar drawing enabled so that setting
        // statusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = viewModel.getAacStreamContainer().statusBarBackgroundColor

        binding.root.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.Default))
        binding.dropShadow.setColorFilter(theme.getShadowColor(ShadowColor.navigation), PorterDuff.Mode.SRC_IN)
        // The height goes straight into layoutParams while still in onCreate, before the first
        // layout pass, so the view picks it up without an explicit relayout.
        binding.dropShadow.layoutParams.height = theme.getBlur(ShapeBlur.navigationShadow)
        binding.mediaIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.aac_ic_image_placeholder))
        binding.mediaIcon.setColorFilter(theme.getIconColor(IconColor.mediaBanner), PorterDuff.Mode.SRC_IN)
        binding.mediaImageView.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.media))
    }

    private fun initClickListeners() {
        binding.closeButton.setOnClickListener { finish() }
    }

    private fun loadImage() {
        // With a blank URL no load starts, so the placeholder and media background stay as they
        // are, but the content description is still set.
        if (viewModel.getSrc().isNotBlank()) {
            // fit() waits until the view is measured, centerInside scales the whole image to fit
            // inside it, and noFade shows it without a crossfade.
            getKoin().inject<Picasso>().value.load(viewModel.getSrc()).noFade().fit().centerInside().into(binding.mediaImageView, object : Callback {
                override fun onSuccess() {
                    // INVISIBLE rather than GONE keeps the icon's layout space, and clearing the
                    // background lets the image show without the media colour behind it.
                    binding.mediaIcon.visibility = View.INVISIBLE
                    binding.mediaImageView.setBackgroundColor(resources.getColor(android.R.color.transparent))
                }

                override fun onError(e: Exception) {
                    // do nothing
                }
            })
        }
        binding.mediaImageView.contentDescription = viewModel.getDescription()
    }

    companion object {
        private const val CARD_FEED_CONTEXT = "cardFeedContext"
        private const val MEDIA_SOURCE_URL = "mediaSourceUrl"
        private const val MEDIA_DESCRIPTION = "mediaDescription"

        fun makeIntent(context: Context?, cardFeedContext: CardFeedContext, props: MediaAttributes) =
            Intent(context, MediaActivity::class.java).apply {
                val extras = Bundle()
                extras.putParcelable(CARD_FEED_CONTEXT, cardFeedContext)
                extras.putString(MEDIA_SOURCE_URL, props.src)
                // A missing altText becomes an empty description rather than a null extra.
                extras.putString(MEDIA_DESCRIPTION, props.altText?.src.orEmpty())
                putExtras(extras)
            }
    }
}
