/*
 * Wraps an already obtained onboarding empty-state view tree, exposing its icon, container and
 * text under a LinearLayout root. It has the same shape as EmptyResultBinding but uses the
 * _onboarding ids, so it cannot bind the non-onboarding layout. bind is the only entry point and
 * throws a NullPointerException naming the first view it cannot find.
 */
package com.torradex.actioncards.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class OnboardingEmptyResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView text;

  private OnboardingEmptyResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout container, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The caller supplies the inflated view. It must be the LinearLayout root, because it is cast to
   * that type once all three views are found.
   */
  @NonNull
  public static OnboardingEmptyResultBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacIvEmptyResultOnboarding";
      // The lookup searches the whole subtree under rootView, so the icon may sit at any depth.
      ImageView icon = rootView.findViewById(R.id.aac_iv_empty_result_onboarding);
      if (icon == null) {
        break missingId;
      }

      missingId = "aacLlEmptyResultOnboarding";
      LinearLayout container = rootView.findViewById(R.id.aac_ll_empty_result_onboarding);
      if (container == null) {
        break missingId;
      }

      missingId = "aacTvEmptyResultOnboarding";
      TextView text = rootView.findViewById(R.id.aac_tv_empty_result_onboarding);
      if (text == null) {
        break missingId;
      }

      return new OnboardingEmptyResultBinding((LinearLayout) rootView, icon, container, text);
    }
    // For example, a tree with the icon but no aac_ll_empty_result_onboarding gives "Missing
    // required view with ID: aacLlEmptyResultOnboarding".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
