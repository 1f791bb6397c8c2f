/*
 * Binds the aac_feed_button_component layout: a LinearLayout root with an icon, an inner layout
 * and a text label. inflate builds the tree and sends its root to bind. bind fetches the three
 * views in order and returns them with the root, or throws a NullPointerException naming the first
 * view it cannot find.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class FeedButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the layout's view with this id must be a TextView or one of its
   * subclasses.
   */
  @NonNull
  public final TextView icon;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView text;

  private FeedButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView icon,
      @NonNull LinearLayout layout, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached button with no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params because attachToRoot is false. When attachToParent is
    // true, the addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.aac_feed_button_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedButtonBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    // The labelled block turns any failed lookup into a jump straight to the throw, skipping
    // construction.
    missingId: {
      missingId = "aacFeedButtonIcon";
      TextView icon = rootView.findViewById(R.id.aac_feedButtonIcon);
      if (icon == null) {
        break missingId;
      }

      missingId = "aacFeedButtonLayout";
      LinearLayout layout = rootView.findViewById(R.id.aac_feedButtonLayout);
      if (layout == null) {
        break missingId;
      }

      missingId = "aacFeedButtonText";
      TextView text = rootView.findViewById(R.id.aac_feedButtonText);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The inner layout is a separate descendant found by its
      // own id.
      return new FeedButtonBinding((LinearLayout) rootView, icon, layout, text);
    }
    // For example, a tree missing aac_feedButtonLayout yields "Missing required view with ID:
    // aacFeedButtonLayout", and the text lookup is never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
