/*
 * Wraps an already obtained error-overlay view tree with a FrameLayout root, exposing its
 * container, action text and title text. bind is the only entry point. It looks the three views up
 * in a fixed order and throws a NullPointerException naming the first missing one.
 */
package com.torradex.actioncards.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class ErrorOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView title;

  private ErrorOverlayBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView action, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.action = action;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorOverlayBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacClErrorOverlay";
      // The container field is typed LinearLayout, so the view with this id must be a LinearLayout
      // or the assignment's cast fails.
      LinearLayout container = rootView.findViewById(R.id.aac_cl_error_overlay);
      if (container == null) {
        break missingId;
      }

      missingId = "aacErrorOverlayAction";
      TextView action = rootView.findViewById(R.id.aac_errorOverlayAction);
      if (action == null) {
        break missingId;
      }

      missingId = "aacErrorOverlayTitle";
      TextView title = rootView.findViewById(R.id.aac_errorOverlayTitle);
      if (title == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after every lookup has
      // already passed.
      return new ErrorOverlayBinding((FrameLayout) rootView, container, action, title);
    }
    // The message uses the name stored just before the failed lookup, for example
    // "aacErrorOverlayAction" when only the container was found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
