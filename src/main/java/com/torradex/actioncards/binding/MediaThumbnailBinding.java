/*
 * Inflates the media thumbnail card and exposes its image, title, subtitle, action link, inner
 * layout, media icon and play controls. inflate inflates detached, optionally adds the root to the
 * parent, and passes the inflated root to bind; the single-argument form uses no parent. bind
 * requires ten ids in a fixed order and builds the binding around the root cast to
 * ConstraintLayout, throwing NullPointerException that names the first missing id.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class MediaThumbnailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionLink;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private MediaThumbnailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionLink,
      @NonNull View container, @NonNull ImageView image, @NonNull ConstraintLayout layout,
      @NonNull ImageView mediaIcon, @NonNull ImageView playButton, @NonNull ImageView playIcon,
      @NonNull TextView subtitle, @NonNull Space subtitleToLinkSpacing, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionLink = actionLink;
    this.image = image;
    this.layout = layout;
    this.mediaIcon = mediaIcon;
    this.playButton = playButton;
    this.playIcon = playIcon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout parameters; attaching is done separately below.
    View root = inflater.inflate(R.layout.aac_media_thumbnail, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaThumbnailBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The action link is checked first, so when the inflated view has none of these ids the
      // error names aacThumbnailActionLink.
      id = R.id.aac_thumbnailActionLink;
      missingId = "aacThumbnailActionLink";
      TextView actionLink = rootView.findViewById(id);
      if (actionLink == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailContainer;
      missingId = "aacThumbnailContainer";
      // Looked up as a plain View, so a view of any type with this id satisfies the check; only
      // its presence is required.
      View container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailImage;
      missingId = "aacThumbnailImage";
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailLayout;
      missingId = "aacThumbnailLayout";
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailMediaIcon;
      missingId = "aacThumbnailMediaIcon";
      ImageView mediaIcon = rootView.findViewById(id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailPlayButton;
      missingId = "aacThumbnailPlayButton";
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailPlayIcon;
      missingId = "aacThumbnailPlayIcon";
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailSubtitle;
      missingId = "aacThumbnailSubtitle";
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailSubtitleToLinkSpacing;
      missingId = "aacThumbnailSubtitleToLinkSpacing";
      // Unlike the container, this lookup is typed: a view with this id that is not a Space throws
      // ClassCastException on assignment rather than being reported as missing.
      Space subtitleToLinkSpacing = rootView.findViewById(id);
      if (subtitleToLinkSpacing == null) {
        break missingId;
      }

      id = R.id.aac_thumbnailTitle;
      missingId = "aacThumbnailTitle";
      // The title is checked last, so it is reported only when all nine earlier views were found.
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches the lookup order; the root cast
      // requires a ConstraintLayout.
      return new MediaThumbnailBinding((ConstraintLayout) rootView, actionLink, container, image,
          layout, mediaIcon, playButton, playIcon, subtitle, subtitleToLinkSpacing, title);
    }
    // missingId names the view whose lookup broke out of the block, e.g.
    // aacThumbnailSubtitleToLinkSpacing when only the spacer is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
