/*
 * Turns the aac_card_description layout into an object holding its ConstraintLayout root and the
 * description TextView. The inflate methods build the view tree and hand its root to bind. bind
 * finds the text view by id or throws a NullPointerException naming it.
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

public final class CardDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionText;

  private CardDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view with no parent, so no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attachToRoot is false. The explicit
    // addView below does the attaching, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.aac_card_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDescriptionBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacCardDescriptionText";
      // findViewById's generic return is cast on assignment, so a view with this id that is not a
      // TextView throws ClassCastException.
      TextView descriptionText = rootView.findViewById(R.id.aac_cardDescriptionText);
      if (descriptionText == null) {
        break missingId;
      }

      return new CardDescriptionBinding((ConstraintLayout) rootView, descriptionText);
    }
    // Reached only when the lookup breaks out of the labelled block, giving "Missing required view
    // with ID: aacCardDescriptionText".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
