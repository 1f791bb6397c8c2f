/*
 * Binds the stepper layout: a label, a thumbnail, minus and plus buttons around a text input, and
 * an error message line. inflate builds the layout and calls bind, which looks up seven IDs in
 * order, including the input's underline, and throws NullPointerException naming the first one
 * missing. All six stored fields are final and non-null once construction succeeds.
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

public final class StepperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView minusButton;

  @NonNull
  public final ImageView plusButton;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Private, so only bind can create instances, after it has checked every argument. The arguments
   * follow bind's lookup order.
   */
  private StepperBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errorMessage,
      @NonNull TextView label, @NonNull ImageView minusButton, @NonNull ImageView plusButton,
      @NonNull EditText textInput, @NonNull View textInputUnderline,
      @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.label = label;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.textInput = textInput;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent and no attaching; layout_ attributes on the root are then not applied
   * as layout params.
   */
  @NonNull
  public static StepperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value. Attaching happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.aac_stepper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StepperBinding bind(@NonNull View rootView) {
    String missingId;
    // A failed lookup breaks out to the throw with missingId naming that view. For example, if
    // only the plus button is absent, the error names aacStepperPlusButton and the later IDs are
    // never checked.
    missingId: {
      missingId = "aacStepperErrorMessage";
      TextView errorMessage = rootView.findViewById(R.id.aac_stepperErrorMessage);
      if (errorMessage == null) {
        break missingId;
      }

      missingId = "aacStepperLabel";
      TextView label = rootView.findViewById(R.id.aac_stepperLabel);
      if (label == null) {
        break missingId;
      }

      missingId = "aacStepperMinusButton";
      ImageView minusButton = rootView.findViewById(R.id.aac_stepperMinusButton);
      if (minusButton == null) {
        break missingId;
      }

      missingId = "aacStepperPlusButton";
      ImageView plusButton = rootView.findViewById(R.id.aac_stepperPlusButton);
      if (plusButton == null) {
        break missingId;
      }

      missingId = "aacStepperTextInput";
      EditText textInput = rootView.findViewById(R.id.aac_stepperTextInput);
      if (textInput == null) {
        break missingId;
      }

      missingId = "aacStepperTextInputUnderline";
      View textInputUnderline = rootView.findViewById(R.id.aac_stepperTextInputUnderline);
      if (textInputUnderline == null) {
        break missingId;
      }

      missingId = "aacStepperThumbnail";
      ImageView thumbnail = rootView.findViewById(R.id.aac_stepperThumbnail);
      if (thumbnail == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new StepperBinding((ConstraintLayout) rootView, errorMessage, label, minusButton,
          plusButton, textInput, textInputUnderline, thumbnail);
    }
    // Only the first missing ID is reported per call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
