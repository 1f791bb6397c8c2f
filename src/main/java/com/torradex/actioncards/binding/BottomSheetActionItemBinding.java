/*
 * Binds one action-item row layout: a LinearLayout root with an icon image and a text label.
 * inflate builds the row and calls bind, which requires both children by ID and throws
 * NullPointerException naming the first missing one.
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
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class BottomSheetActionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private BottomSheetActionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the row root gets no layout params until it is added to a
   * container.
   */
  @NonNull
  public static BottomSheetActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the result is the row root. A non-null parent must be
    // given when attachToParent is true.
    View root = inflater.inflate(R.layout.aac_bottom_sheet_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetActionItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "aacModalActionItemIcon";
      ImageView icon = rootView.findViewById(R.id.aac_modalActionItemIcon);
      if (icon == null) {
        break missingId;
      }

      missingId = "aacModalActionItemText";
      TextView text = rootView.findViewById(R.id.aac_modalActionItemText);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new BottomSheetActionItemBinding((LinearLayout) rootView, icon, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
