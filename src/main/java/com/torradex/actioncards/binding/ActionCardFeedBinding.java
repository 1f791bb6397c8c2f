/*
 * Holds typed references to the views of the action card feed layout. inflate builds the layout
 * and hands its root to bind, which looks up each required child by resource ID in a fixed order
 * and throws NullPointerException on the first one absent. Three children are included layouts,
 * wrapped in their own binding objects before being stored. getRoot returns the top-level
 * ConstraintLayout given to bind.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;
import com.torradex.actioncards.feed.ui.views.AACToastActionView;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionCardFeedBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; rootLayout is found separately by ID, and findViewById also
   * matches the view it is called on, so it may be this same view when the root carries that ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView customAction;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final AACToastActionView infoToast;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView dropShadow;

  /**
   * Not a plain view: the found child is passed to EmptyResultBinding.bind and the resulting
   * binding is stored here.
   */
  @NonNull
  public final EmptyResultBinding emptyResult;

  @NonNull
  public final OnboardingEmptyResultBinding emptyResultOnboarding;

  @NonNull
  public final AACToastActionView noInternetBanner;

  @NonNull
  public final ErrorOverlayBinding noInternetFirstLoad;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances only come from bind, which has already checked every argument. The
   * parameter order differs from the field order, so keep the call in bind aligned when adding
   * views.
   */
  private ActionCardFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout frame,
      @NonNull ConstraintLayout rootLayout, @NonNull Toolbar toolbar,
      @NonNull ImageView customAction, @NonNull AACToastActionView infoToast,
      @NonNull TextView toolbarTitle, @NonNull ImageView dropShadow,
      @NonNull EmptyResultBinding emptyResult,
      @NonNull OnboardingEmptyResultBinding emptyResultOnboarding,
      @NonNull AACToastActionView noInternetBanner, @NonNull ErrorOverlayBinding noInternetFirstLoad,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.frame = frame;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.customAction = customAction;
    this.infoToast = infoToast;
    this.toolbarTitle = toolbarTitle;
    this.dropShadow = dropShadow;
    this.emptyResult = emptyResult;
    this.emptyResultOnboarding = emptyResultOnboarding;
    this.noInternetBanner = noInternetBanner;
    this.noInternetFirstLoad = noInternetFirstLoad;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static ActionCardFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root rather than the
    // parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.aac_action_card_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActionCardFeedBinding bind(@NonNull View rootView) {
    String missingId;
    // The label shares the variable's name. Each break skips the return and lands on the throw,
    // with missingId holding the name set just before the failed lookup. For example, if the app
    // bar and frame exist but the root layout does not, the message ends with
    // aacActionCardFeedRootLayout.
    missingId: {
      missingId = "aacActionCardFeedAppBar";
      AppBarLayout appBar = rootView.findViewById(R.id.aac_actionCardFeedAppBar);
      if (appBar == null) {
        break missingId;
      }

      missingId = "aacActionCardFeedFrame";
      FrameLayout frame = rootView.findViewById(R.id.aac_actionCardFeedFrame);
      if (frame == null) {
        break missingId;
      }

      missingId = "aacActionCardFeedRootLayout";
      ConstraintLayout rootLayout = rootView.findViewById(R.id.aac_actionCardFeedRootLayout);
      if (rootLayout == null) {
        break missingId;
      }

      missingId = "aacActionCardFeedToolbar";
      Toolbar toolbar = rootView.findViewById(R.id.aac_actionCardFeedToolbar);
      if (toolbar == null) {
        break missingId;
      }

      missingId = "aacCardFeedCustomAction";
      ImageView customAction = rootView.findViewById(R.id.aac_cardFeedCustomAction);
      if (customAction == null) {
        break missingId;
      }

      missingId = "aacCardFeedInfoToast";
      AACToastActionView infoToast = rootView.findViewById(R.id.aac_cardFeedInfoToast);
      if (infoToast == null) {
        break missingId;
      }

      missingId = "aacCardFeedToolBarTitle";
      TextView toolbarTitle = rootView.findViewById(R.id.aac_cardFeedToolBarTitle);
      if (toolbarTitle == null) {
        break missingId;
      }

      missingId = "aacDropShadow";
      ImageView dropShadow = rootView.findViewById(R.id.aac_dropShadow);
      if (dropShadow == null) {
        break missingId;
      }

      missingId = "aacLlEmptyResult";
      View emptyResult = rootView.findViewById(R.id.aac_ll_empty_result);
      if (emptyResult == null) {
        break missingId;
      }
      // Runs only after the null check above, so EmptyResultBinding.bind never receives null.
      EmptyResultBinding binding_emptyResult = EmptyResultBinding.bind(emptyResult);

      missingId = "aacLlEmptyResultOnboarding";
      View emptyResultOnboarding = rootView.findViewById(R.id.aac_ll_empty_result_onboarding);
      if (emptyResultOnboarding == null) {
        break missingId;
      }
      OnboardingEmptyResultBinding binding_emptyResultOnboarding = OnboardingEmptyResultBinding.bind(emptyResultOnboarding);

      missingId = "aacNoInternetBanner";
      AACToastActionView noInternetBanner = rootView.findViewById(R.id.aac_noInternetBanner);
      if (noInternetBanner == null) {
        break missingId;
      }

      missingId = "aacNoInternetFirstLoadMessage";
      View noInternetFirstLoad = rootView.findViewById(R.id.aac_NoInternetFirstLoadMessage);
      if (noInternetFirstLoad == null) {
        break missingId;
      }
      ErrorOverlayBinding binding_noInternetFirstLoad = ErrorOverlayBinding.bind(noInternetFirstLoad);

      missingId = "aacProgressBar";
      ProgressBar progressBar = rootView.findViewById(R.id.aac_progressBar);
      if (progressBar == null) {
        break missingId;
      }

      return new ActionCardFeedBinding((ConstraintLayout) rootView, appBar, frame, rootLayout,
          toolbar, customAction, infoToast, toolbarTitle, dropShadow, binding_emptyResult,
          binding_emptyResultOnboarding, noInternetBanner, binding_noInternetFirstLoad, progressBar);
    }
    // Reached only through a break. It reports just the first missing ID, so later IDs go
    // unchecked on that call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
