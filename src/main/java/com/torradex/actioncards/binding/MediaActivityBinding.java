/*
 * Inflates the full-screen media layout and exposes its toolbar, close button, title, icon, drop
 * shadow and image view. The single-argument inflate delegates with a null parent and no
 * attaching; the three-argument inflate inflates detached, optionally adds the root to parent, and
 * binds the result. bind requires all six ids and a ConstraintLayout root.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class MediaActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView dropShadow;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView mediaImageView;

  @NonNull
  public final TextView mediaTitleText;

  @NonNull
  public final Toolbar toolbar;

  private MediaActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView dropShadow, @NonNull ImageView mediaIcon,
      @NonNull ImageView mediaImageView, @NonNull TextView mediaTitleText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dropShadow = dropShadow;
    this.mediaIcon = mediaIcon;
    this.mediaImageView = mediaImageView;
    this.mediaTitleText = mediaTitleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater generates no layout parameters for the root; the caller
    // supplies them when adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aac_media_activity, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaActivityBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // dropShadow is searched before closeButton even though the constructor takes closeButton
      // first; lookup order only decides which name is reported when several views are missing.
      id = R.id.aac_dropShadow;
      missingId = "aacDropShadow";
      ImageView dropShadow = rootView.findViewById(id);
      if (dropShadow == null) {
        break missingId;
      }

      id = R.id.aac_mediaCloseButton;
      missingId = "aacMediaCloseButton";
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.aac_mediaIcon;
      missingId = "aacMediaIcon";
      ImageView mediaIcon = rootView.findViewById(id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.aac_mediaImageView;
      missingId = "aacMediaImageView";
      ImageView mediaImageView = rootView.findViewById(id);
      if (mediaImageView == null) {
        break missingId;
      }

      id = R.id.aac_mediaTitleText;
      missingId = "aacMediaTitleText";
      TextView mediaTitleText = rootView.findViewById(id);
      if (mediaTitleText == null) {
        break missingId;
      }

      id = R.id.aac_mediaToolbar;
      missingId = "aacMediaToolbar";
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order; the cast requires the root
      // to be a ConstraintLayout.
      return new MediaActivityBinding((ConstraintLayout) rootView, closeButton, dropShadow,
          mediaIcon, mediaImageView, mediaTitleText, toolbar);
    }
    // missingId holds the name set just before the failing lookup, for example aacMediaToolbar
    // when only the toolbar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
