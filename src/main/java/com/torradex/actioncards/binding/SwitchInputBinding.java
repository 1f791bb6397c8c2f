/*
 * Binds the switch input layout: a SwitchCompat with a text label and a thumbnail image, under a
 * ConstraintLayout root with a LinearLayout container. inflate builds the layout and calls bind,
 * which requires four IDs in order and throws NullPointerException naming the first one missing.
 * The constructor receives the views already null-checked, so all three stored fields are
 * non-null.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class SwitchInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final SwitchCompat switchInput;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Private; the arguments arrive in bind's lookup order, which differs from the field declaration
   * order.
   */
  private SwitchInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout switchContainer, @NonNull SwitchCompat switchInput,
      @NonNull TextView label, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.label = label;
    this.switchInput = switchInput;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for inflating without a parent; the root's layout_ attributes are then not applied as
   * layout params.
   */
  @NonNull
  public static SwitchInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the root is returned. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.aac_switch_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchInputBinding bind(@NonNull View rootView) {
    String missingId;
    // For example, a layout with the container and switch but no label throws with aacSwitchLabel,
    // and the thumbnail is never looked up.
    missingId: {
      missingId = "aacSwitchContainer";
      LinearLayout switchContainer = rootView.findViewById(R.id.aac_switchContainer);
      if (switchContainer == null) {
        break missingId;
      }

      missingId = "aacSwitchInput";
      SwitchCompat switchInput = rootView.findViewById(R.id.aac_switchInput);
      if (switchInput == null) {
        break missingId;
      }

      missingId = "aacSwitchLabel";
      TextView label = rootView.findViewById(R.id.aac_switchLabel);
      if (label == null) {
        break missingId;
      }

      missingId = "aacSwitchThumbnail";
      ImageView thumbnail = rootView.findViewById(R.id.aac_switchThumbnail);
      if (thumbnail == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new SwitchInputBinding((ConstraintLayout) rootView, switchContainer, switchInput,
          label, thumbnail);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
