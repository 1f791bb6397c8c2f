/*
 * Binds the aac_text_input layout: a ConstraintLayout root with an inner input container, an
 * EditText, an error message, an image and an underline. inflate builds the tree and passes its
 * root to bind. bind looks up five views in order and returns them with the root. If any is
 * missing, it throws a NullPointerException naming the first one not found.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class TextInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView image;

  /**
   * Typed as a plain View, so the underline can be any view class. This is the only lookup here
   * that cannot fail its cast.
   */
  @NonNull
  public final View underline;

  private TextInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aacTextInputContainer, @NonNull EditText editText,
      @NonNull TextView errorMessage, @NonNull ImageView image, @NonNull View underline) {
    this.rootView = rootView;
    this.editText = editText;
    this.errorMessage = errorMessage;
    this.image = image;
    this.underline = underline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached input view that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout params. The addView below attaches
    // the view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.aac_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacTextInputContainer";
      // The inner container must itself be a ConstraintLayout, because the assignment casts the
      // lookup result to that type.
      ConstraintLayout aacTextInputContainer = rootView.findViewById(R.id.aac_textInputContainer);
      if (aacTextInputContainer == null) {
        break missingId;
      }

      missingId = "aacTextInputEditText";
      // Casting to EditText means a plain TextView with this id throws ClassCastException instead
      // of binding.
      EditText editText = rootView.findViewById(R.id.aac_textInputEditText);
      if (editText == null) {
        break missingId;
      }

      missingId = "aacTextInputErrorMessage";
      TextView errorMessage = rootView.findViewById(R.id.aac_textInputErrorMessage);
      if (errorMessage == null) {
        break missingId;
      }

      missingId = "aacTextInputImage";
      ImageView image = rootView.findViewById(R.id.aac_textInputImage);
      if (image == null) {
        break missingId;
      }

      missingId = "aacTextInputUnderline";
      View underline = rootView.findViewById(R.id.aac_textInputUnderline);
      // Only reached after the four lookups before it succeed, so a missing underline is reported
      // only when everything else is present.
      if (underline == null) {
        break missingId;
      }

      // The cast checks the outer root, which must also be a ConstraintLayout, separately from the
      // inner container.
      return new TextInputBinding((ConstraintLayout) rootView, aacTextInputContainer, editText,
          errorMessage, image, underline);
    }
    // For example, a layout missing only aac_textInputImage fails after three lookups with
    // "Missing required view with ID: aacTextInputImage".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
