/*
 * Binds the aac_headline_component layout: a ConstraintLayout root and the TextView that shows the
 * headline. The inflate methods build the tree and pass its root to bind. bind finds the text view
 * by id, or throws a NullPointerException naming it.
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

public final class HeadlineComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headlineText;

  private HeadlineComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headlineText) {
    this.rootView = rootView;
    this.headlineText = headlineText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadlineComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached headline view with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadlineComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at this point. When attachToParent is true, the
    // explicit addView requires a non-null parent.
    View root = inflater.inflate(R.layout.aac_headline_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadlineComponentBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacHeadlineTextView";
      // The generic result is cast on assignment, so a non-TextView with this id throws
      // ClassCastException rather than being treated as missing.
      TextView headlineText = rootView.findViewById(R.id.aac_headlineTextView);
      if (headlineText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to hold.
      return new HeadlineComponentBinding((ConstraintLayout) rootView, headlineText);
    }
    // With one lookup, the only possible message is "Missing required view with ID:
    // aacHeadlineTextView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
