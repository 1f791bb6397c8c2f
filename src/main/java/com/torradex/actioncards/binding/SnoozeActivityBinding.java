/*
 * Inflates the snooze screen and exposes its toolbar, title, close and done controls, drop shadow,
 * component container and validation error view. inflate inflates detached, optionally adds the
 * root to the parent, and binds the inflated root; the single-argument form uses no parent. bind
 * requires seven ids and a LinearLayout root, throwing NullPointerException that names the first
 * missing id.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;
import com.torradex.actioncards.feed.ui.views.AACToastActionView;

public final class SnoozeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout componentContainer;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final ImageView dropShadow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AACToastActionView validationError;

  private SnoozeActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull ImageView dropShadow, @NonNull LinearLayout componentContainer,
      @NonNull TextView doneButton, @NonNull TextView titleText, @NonNull Toolbar toolbar,
      @NonNull AACToastActionView validationError) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dropShadow = dropShadow;
    this.componentContainer = componentContainer;
    this.doneButton = doneButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.validationError = validationError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnoozeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnoozeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aac_snooze_activity, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnoozeActivityBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // Uses the same aac_dropShadow id as the media screen's binding and, as there, is checked
      // before the close button; this order decides which name is reported when several views are
      // missing.
      id = R.id.aac_dropShadow;
      missingId = "aacDropShadow";
      ImageView dropShadow = rootView.findViewById(id);
      if (dropShadow == null) {
        break missingId;
      }

      id = R.id.aac_snoozeCloseButton;
      missingId = "aacSnoozeCloseButton";
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.aac_snoozeComponentContainer;
      missingId = "aacSnoozeComponentContainer";
      LinearLayout componentContainer = rootView.findViewById(id);
      if (componentContainer == null) {
        break missingId;
      }

      id = R.id.aac_snoozeDoneButton;
      missingId = "aacSnoozeDoneButton";
      TextView doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.aac_snoozeTitleText;
      missingId = "aacSnoozeTitleText";
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.aac_snoozeToolbar;
      missingId = "aacSnoozeToolbar";
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.aac_snoozeValidationError;
      missingId = "aacSnoozeValidationError";
      // findViewById is generic, so the cast to AACToastActionView happens on assignment: a view
      // with this id of another type throws ClassCastException rather than being reported as
      // missing.
      AACToastActionView validationError = rootView.findViewById(id);
      if (validationError == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; arguments follow the constructor's order, not the
      // lookup order.
      return new SnoozeActivityBinding((LinearLayout) rootView, closeButton, dropShadow,
          componentContainer, doneButton, titleText, toolbar, validationError);
    }
    // Reached only by a break, with missingId set by the failing step, e.g. aacSnoozeDoneButton
    // when the done button alone is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
