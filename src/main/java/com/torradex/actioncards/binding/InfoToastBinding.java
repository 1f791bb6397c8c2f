/*
 * Inflates the info toast layout into a caller's container and exposes its layout, message text
 * and action text. As in the info banner binding, inflate attaches to the parent and binds the
 * parent itself, so getRoot returns the container passed in. bind checks three ids in order and
 * throws on the first missing one.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

import java.util.Objects;

public final class InfoToastBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView text;

  private InfoToastBinding(@NonNull View rootView, @NonNull TextView actionText,
      @NonNull ConstraintLayout layout, @NonNull TextView text) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoToastBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the inflated views must be attached to a
    // container for bind to find them.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.aac_info_toast, parent);
    return bind(parent);
  }

  @NonNull
  public static InfoToastBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // actionText is checked first, so if every view is missing the message names
    // aacInfoToastActionText.
    missingId: {
      id = R.id.aac_infoToastActionText;
      missingId = "aacInfoToastActionText";
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.aac_infoToastLayout;
      missingId = "aacInfoToastLayout";
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.aac_infoToastText;
      missingId = "aacInfoToastText";
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new InfoToastBinding(rootView, actionText, layout, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
