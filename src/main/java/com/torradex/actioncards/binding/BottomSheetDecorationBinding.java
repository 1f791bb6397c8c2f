/*
 * Turns the aac_bottom_sheet_decoration layout into an object with typed references. Either
 * inflate method builds the view tree and passes its root to bind. bind looks up the one decorator
 * view and keeps it together with the ConstraintLayout root. If the decorator is absent, a
 * NullPointerException naming it is thrown.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class BottomSheetDecorationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View decorator;

  private BottomSheetDecorationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View decorator) {
    this.rootView = rootView;
    this.decorator = decorator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDecorationBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attachToRoot false lets the inflater build layout params for the root
    // from that parent without adding it. Adding is done by hand just below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.aac_bottom_sheet_decoration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDecorationBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacDecorator";
      View decorator = rootView.findViewById(R.id.aac_decorator);
      if (decorator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, and any other root type
      // throws ClassCastException here.
      return new BottomSheetDecorationBinding((ConstraintLayout) rootView, decorator);
    }
    // Only a break reaches this line, so the message ends with the last name stored, here
    // "aacDecorator".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
