/*
 * Inflates the modal actions layout, whose root is a LinearLayout, and exposes the ListView inside
 * it.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class ModalActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  private ModalActionsBinding(@NonNull LinearLayout rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  /**
   * Returns the LinearLayout root, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches only on request; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.aac_modal_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalActionsBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.aac_modalActionsList;
      missingId = "aacModalActionsList";
      // The list is the only required child; its absence throws NullPointerException naming
      // aacModalActionsList.
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The root must be a LinearLayout, else the cast throws ClassCastException.
      return new ModalActionsBinding((LinearLayout) rootView, list);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
