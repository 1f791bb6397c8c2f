/*
 * Inflates the media link layout and exposes its single link text view, with the root typed as a
 * ConstraintLayout.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class MediaLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView linkText;

  private MediaLinkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView linkText) {
    this.rootView = rootView;
    this.linkText = linkText;
  }

  /**
   * Returns the root already typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so attaching is controlled only by attachToParent; with it true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.aac_media_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaLinkBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The link text is the only required child; if it is absent the exception names
      // aacMediaLinkText.
      id = R.id.aac_mediaLinkText;
      missingId = "aacMediaLinkText";
      TextView linkText = rootView.findViewById(id);
      if (linkText == null) {
        break missingId;
      }

      // The cast requires the inflated layout's root to be a ConstraintLayout; a different root
      // type throws ClassCastException here.
      return new MediaLinkBinding((ConstraintLayout) rootView, linkText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
