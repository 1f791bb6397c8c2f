/*
 * Binds the fragment_aacsdk layout: a FrameLayout root containing one more FrameLayout container.
 * inflate builds the tree and passes the root to bind. bind returns both views, or throws a
 * NullPointerException if the container id is absent.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class SdkFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FrameLayout separate from the root, found by its own id inside the root's subtree.
   */
  @NonNull
  public final FrameLayout container;

  private SdkFragmentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdkFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. Attaching happens in the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_aacsdk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdkFragmentBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacsdkContainer";
      FrameLayout container = rootView.findViewById(R.id.aacsdk_container);
      if (container == null) {
        break missingId;
      }

      // Both the root and the container must be FrameLayouts. The root is checked by this cast,
      // and the container by the assignment cast in the lookup.
      return new SdkFragmentBinding((FrameLayout) rootView, container);
    }
    // The only possible message here is "Missing required view with ID: aacsdkContainer".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
