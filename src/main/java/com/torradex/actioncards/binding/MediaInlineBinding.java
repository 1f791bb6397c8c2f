/*
 * Inflates the inline media layout and exposes its image, media icon, play button and play icon.
 * The inflate pair and bind follow the same flow as the other media bindings: inflate detached,
 * attach if asked, then bind the inflated root. bind requires five ids, including the inline
 * layout container, before constructing the binding.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class MediaInlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView inlineImage;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView playIcon;

  private MediaInlineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView inlineImage,
      @NonNull ConstraintLayout aacInlineLayout, @NonNull ImageView mediaIcon,
      @NonNull ImageView playButton, @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.inlineImage = inlineImage;
    this.mediaIcon = mediaIcon;
    this.playButton = playButton;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaInlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaInlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aac_media_inline, parent, false);
    // Needs a non-null parent when attaching; a null parent with attachToParent true throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaInlineBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.aac_inlineImage;
      missingId = "aacInlineImage";
      ImageView inlineImage = rootView.findViewById(id);
      if (inlineImage == null) {
        break missingId;
      }

      // The inline layout must be present as a ConstraintLayout for bind to succeed; if it is
      // missing, the error names aacInlineLayout even when the image was found.
      id = R.id.aac_inlineLayout;
      missingId = "aacInlineLayout";
      ConstraintLayout aacInlineLayout = rootView.findViewById(id);
      if (aacInlineLayout == null) {
        break missingId;
      }

      id = R.id.aac_inlineMediaIcon;
      missingId = "aacInlineMediaIcon";
      ImageView mediaIcon = rootView.findViewById(id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.aac_inlinePlayButton;
      missingId = "aacInlinePlayButton";
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.aac_inlinePlayIcon;
      missingId = "aacInlinePlayIcon";
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; the cast runs only after all five lookups
      // succeed.
      return new MediaInlineBinding((ConstraintLayout) rootView, inlineImage, aacInlineLayout,
          mediaIcon, playButton, playIcon);
    }
    // Reports the name recorded by the step that broke out of the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
