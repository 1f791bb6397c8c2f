/*
 * Inflates the media banner layout and exposes its banner container, thumbnail, media icon, play
 * button and play icon. inflate inflates detached, optionally adds the root to parent, and binds
 * the inflated root; the single-argument form passes no parent. bind requires five ids in a fixed
 * order and a ConstraintLayout root.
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

public final class MediaBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView mediaThumbnail;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView playIcon;

  private MediaBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bannerLayout, @NonNull ImageView mediaIcon,
      @NonNull ImageView mediaThumbnail, @NonNull ImageView playButton,
      @NonNull ImageView playIcon) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.mediaIcon = mediaIcon;
    this.mediaThumbnail = mediaThumbnail;
    this.playButton = playButton;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens below
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.aac_media_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaBannerBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // The labeled block is left by break on the first null lookup, skipping the return; missingId
    // then names that view, e.g. aacBannerPlayButton when the thumbnail was found but the play
    // button was not.
    missingId: {
      id = R.id.aac_bannerLayout;
      missingId = "aacBannerLayout";
      ConstraintLayout bannerLayout = rootView.findViewById(id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.aac_bannerMediaIcon;
      missingId = "aacBannerMediaIcon";
      ImageView mediaIcon = rootView.findViewById(id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.aac_bannerMediaThumbnail;
      missingId = "aacBannerMediaThumbnail";
      ImageView mediaThumbnail = rootView.findViewById(id);
      if (mediaThumbnail == null) {
        break missingId;
      }

      id = R.id.aac_bannerPlayButton;
      missingId = "aacBannerPlayButton";
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.aac_bannerPlayIcon;
      missingId = "aacBannerPlayIcon";
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's root is not a
      // ConstraintLayout, even when all five children were found.
      return new MediaBannerBinding((ConstraintLayout) rootView, bannerLayout, mediaIcon,
          mediaThumbnail, playButton, playIcon);
    }
    // Reached only through a break, so missingId is always assigned here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
