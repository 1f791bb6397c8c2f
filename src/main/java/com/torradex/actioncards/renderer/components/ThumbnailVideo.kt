/*
 * Builds a video media card with a title, a subtitle, an action link and a thumbnail that Picasso
 * loads, and a tap on the layout opens VideoPlayerActivity with the current props. onCreate
 * inflates the binding, and every other member that reads binding needs that to have happened
 * first. render fills in the text and sets the click handler. componentDidRender loads the
 * thumbnail, and onAttributesUpdate rebuilds props and then runs both steps again.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.MediaThumbnailBinding
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerActivity
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.lib.ThumbnailTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Callback

public class ThumbnailVideo : Component {

  private var _binding: MediaThumbnailBinding? = null
  /**
   * Throws a NullPointerException if read before onCreate has inflated the binding.
   */
  private val binding: MediaThumbnailBinding get() = _binding!!

  public constructor(attributes: ComponentAttributes) : super(attributes)
  public constructor(attributes: ComponentAttributes, onStartRenderMethod: () -> Unit, onFinishRenderMethod: () -> Unit) : super(attributes) {
    onStartRender = onStartRenderMethod
    onFinishRender = onFinishRenderMethod
  }

  /**
   * Built from the constructor's attributes and replaced on each attribute update.
   */
  private var props = MediaAttributes(attributes)
  private var onStartRender: () -> Unit = {}
  private var onFinishRender: () -> Unit = {}

  private fun renderThumbnail() {
    // Only load the thumbnail once the image view has been laid out with a size
    val image = binding.image
    // If the source is blank or the image has no measured size yet, nothing is loaded and neither
    // callback fires, but the play controls are still shown.
    if (props.thumbnailSrc.isNotBlank() && image.width > 0 && image.height > 0) {
      onStartRender()
      picasso.load(props.thumbnailSrc)
        .noFade()
        .transform(ThumbnailTransformation(10))
        .resize(this.binding.image.width, this.binding.image.height)
        .centerCrop()
        .into(
          this.binding.image,
          object: Callback {
            override fun onError(e: java.lang.Exception) {
              // Keeps onFinishRender paired with onStartRender even when the load fails; the play
              // controls are not made visible on this path.
              onFinishRender()
            }

            override fun onSuccess() {
              binding.playButton.visibility = View.VISIBLE
              binding.playIcon.visibility = View.VISIBLE
              onFinishRender()
            }
          }
        )
    } else {
      binding.playButton.visibility = View.VISIBLE
      binding.playIcon.visibility = View.VISIBLE
    }

    // A missing altText or thumbnail alt string leaves the existing content description unchanged.
    if (props.altText?.thumbnailSrc != null) {
      binding.image.contentDescription = props.altText?.thumbnailSrc
    }
  }

  private fun renderVideo() {
    binding.title.text = props.label
    binding.subtitle.text = props.description
    binding.actionLink.text = context.getString(R.string.aac_video_action)
    // Only the link is hidden when there is no source; the layout's click listener is still set.
    binding.actionLink.visibility = if (props.src.isNullOrEmpty()) View.GONE else View.VISIBLE
    val onClickListener = object: View.OnClickListener {
      override fun onClick(view: View) {
        // props is read when the click happens, so the player gets the attributes from the latest
        // update.
        context.startActivity(
          VideoPlayerActivity.makeIntent(
            this@ThumbnailVideo.binding.root.context,
            props
          )
        )
      }
    }
    this.binding.layout.setOnClickListener(onClickListener)
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)
    theme.applyTextStyling(this.binding.title, Text.mediaTitle, TextColor.mediaTitle)
    theme.applyTextStyling(this.binding.subtitle, Text.mediaSubtitle, TextColor.mediaSubtitle)
    theme.applyTextStyling(this.binding.actionLink, Text.mediaAction, TextColor.mediaAction)
    this.binding.mediaIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.aac_ic_video_placeholder))
    this.binding.mediaIcon.setColorFilter(theme.getIconColor(IconColor.mediaBanner), PorterDuff.Mode.SRC_IN)
    this.binding.playIcon.setColorFilter(theme.getIconColor(IconColor.mediaControl), PorterDuff.Mode.SRC_IN)

    val buttonDrawable = ContextCompat.getDrawable(context, R.drawable.aac_video_play_button)
    // If the drawable cannot be resolved, the play button keeps its previous background.
    if (buttonDrawable != null) {
      buttonDrawable.setColorFilter(theme.getBackgroundColor(BackgroundColor.mediaControl), PorterDuff.Mode.SRC_IN)
      this.binding.playButton.setBackground(buttonDrawable)
    }
  }

  override fun componentDidRender(rootView: View) {
    super.componentDidRender(rootView)
    // Runs once the root view exists, so the image may now have a non-zero size for the size
    // check.
    renderThumbnail()
  }

  override val containerView: View get() {
    return binding.root
  }

  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    // Re-render everything whenever the attributes change.
    props = MediaAttributes(newAttributes)
    renderVideo()
    // Reloads the thumbnail straight away, which only loads if the image is already laid out.
    renderThumbnail()
  }

  override fun onCreate() {
    super.onCreate()
    // Must run before render, applyTheme or any other binding access.
    _binding = MediaThumbnailBinding.inflate(layoutInflater)
  }

  override fun render(): View {
    renderVideo()
    return containerView
  }

}
