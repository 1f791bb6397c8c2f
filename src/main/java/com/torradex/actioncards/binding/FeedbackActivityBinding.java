/*
 * Binds the aac_feedback_activity layout, a LinearLayout root with a toolbar, a close button, a
 * title, a radio group of feedback options, a container and a done button. inflate builds the tree
 * and passes its root to bind. bind does ten findViewById lookups in a fixed order, each casting
 * to its declared type. The first null result ends the lookups and throws a NullPointerException
 * with that view's name. A binding is therefore returned only once all ten views exist with
 * compatible types.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class FeedbackActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dropShadow;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout componentContainer;

  @NonNull
  public final TextView doneButton;

  /**
   * This radio button, otherButton and tooOftenButton are typed MaterialRadioButton. Views with
   * their ids must be that class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MaterialRadioButton notRelevantButton;

  @NonNull
  public final MaterialRadioButton otherButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialRadioButton tooOftenButton;

  /**
   * Typed as the AppCompat Toolbar. A framework android.widget.Toolbar with this id would fail the
   * cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  private FeedbackActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView dropShadow,
      @NonNull ImageView closeButton, @NonNull LinearLayout componentContainer,
      @NonNull TextView doneButton, @NonNull MaterialRadioButton notRelevantButton,
      @NonNull RadioGroup options, @NonNull MaterialRadioButton otherButton,
      @NonNull TextView titleText, @NonNull MaterialRadioButton tooOftenButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.dropShadow = dropShadow;
    this.closeButton = closeButton;
    this.componentContainer = componentContainer;
    this.doneButton = doneButton;
    this.notRelevantButton = notRelevantButton;
    this.otherButton = otherButton;
    this.titleText = titleText;
    this.tooOftenButton = tooOftenButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params without attaching it.
    // The addView below does that and needs a non-null parent.
    View root = inflater.inflate(R.layout.aac_feedback_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    // The lookups run in this order: shadow, close button, container, done button, not-relevant
    // button, options group, other button, title, too-often button, toolbar. Only the first
    // missing view is ever reported.
    missingId: {
      missingId = "aacDropShadow";
      ImageView dropShadow = rootView.findViewById(R.id.aac_dropShadow);
      if (dropShadow == null) {
        break missingId;
      }

      missingId = "aacFeedbackCloseButton";
      ImageView closeButton = rootView.findViewById(R.id.aac_feedbackCloseButton);
      if (closeButton == null) {
        break missingId;
      }

      missingId = "aacFeedbackComponentContainer";
      LinearLayout componentContainer = rootView.findViewById(R.id.aac_feedbackComponentContainer);
      if (componentContainer == null) {
        break missingId;
      }

      missingId = "aacFeedbackDoneButton";
      TextView doneButton = rootView.findViewById(R.id.aac_feedbackDoneButton);
      if (doneButton == null) {
        break missingId;
      }

      missingId = "aacFeedbackNotRelevant";
      MaterialRadioButton notRelevantButton = rootView.findViewById(R.id.aac_feedbackNotRelevant);
      if (notRelevantButton == null) {
        break missingId;
      }

      missingId = "aacFeedbackOptions";
      // The radio group is found and passed to the constructor alongside the buttons. Its absence
      // still aborts binding like any other missing view.
      RadioGroup options = rootView.findViewById(R.id.aac_feedbackOptions);
      if (options == null) {
        break missingId;
      }

      missingId = "aacFeedbackOther";
      MaterialRadioButton otherButton = rootView.findViewById(R.id.aac_feedbackOther);
      if (otherButton == null) {
        break missingId;
      }

      missingId = "aacFeedbackTitleText";
      TextView titleText = rootView.findViewById(R.id.aac_feedbackTitleText);
      if (titleText == null) {
        break missingId;
      }

      missingId = "aacFeedbackTooOften";
      MaterialRadioButton tooOftenButton = rootView.findViewById(R.id.aac_feedbackTooOften);
      if (tooOftenButton == null) {
        break missingId;
      }

      missingId = "aacFeedbackToolbar";
      // Because of the fixed order, this last lookup only runs after the nine views before it were
      // all found.
      Toolbar toolbar = rootView.findViewById(R.id.aac_feedbackToolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout. A different root type throws ClassCastException
      // even though every lookup succeeded.
      return new FeedbackActivityBinding((LinearLayout) rootView, dropShadow, closeButton,
          componentContainer, doneButton, notRelevantButton, options, otherButton, titleText,
          tooOftenButton, toolbar);
    }
    // For example, a layout lacking only aac_feedbackOptions passes the first five lookups and
    // then throws "Missing required view with ID: aacFeedbackOptions".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
