/*
 * Binds the subview button layout: a button and a progress bar inside a ConstraintLayout root.
 * inflate builds the layout and calls bind, which requires three IDs (the button, its layout
 * container and the progress bar) and throws NullPointerException naming the first one missing.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class SubviewButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ProgressBar progressBar;

  private SubviewButtonBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ConstraintLayout subviewButtonLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.button = button;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent; the root's layout_ attributes are then not turned into layout params.
   */
  @NonNull
  public static SubviewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubviewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root as the return value; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.aac_subview_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubviewButtonBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "aacSubviewButton";
      Button button = rootView.findViewById(R.id.aac_subviewButton);
      if (button == null) {
        break missingId;
      }

      missingId = "aacSubviewButtonLayout";
      // findViewById matches the view it is called on as well, so this lookup can return the root
      // itself when the root carries this ID.
      ConstraintLayout subviewButtonLayout = rootView.findViewById(R.id.aac_subviewButtonLayout);
      if (subviewButtonLayout == null) {
        break missingId;
      }

      missingId = "aacSubviewButtonProgressBar";
      ProgressBar progressBar = rootView.findViewById(R.id.aac_subviewButtonProgressBar);
      if (progressBar == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root.
      return new SubviewButtonBinding((ConstraintLayout) rootView, button, subviewButtonLayout,
          progressBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
