/*
 * Inflates the theme-loading screen and exposes its progress bar plus two error panels, one for
 * API errors and one for missing network, each with a text and a button. inflate always inflates
 * detached, then optionally adds the root to the parent, and passes the inflated root to bind.
 * bind looks up eight ids in a fixed order, throws NullPointerException naming the first missing
 * one, and otherwise builds the binding around the root cast to ConstraintLayout.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class LoadThemeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout apiErrorLayout;

  @NonNull
  public final Button apiErrorButton;

  @NonNull
  public final TextView apiErrorText;

  @NonNull
  public final Button networkErrorButton;

  @NonNull
  public final TextView networkErrorText;

  @NonNull
  public final LinearLayout noNetworkErrorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout themeLoadRootLayout;

  private LoadThemeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout apiErrorLayout, @NonNull Button apiErrorButton,
      @NonNull TextView apiErrorText, @NonNull Button networkErrorButton,
      @NonNull TextView networkErrorText, @NonNull LinearLayout noNetworkErrorLayout,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout themeLoadRootLayout) {
    this.rootView = rootView;
    this.apiErrorLayout = apiErrorLayout;
    this.apiErrorButton = apiErrorButton;
    this.apiErrorText = apiErrorText;
    this.networkErrorButton = networkErrorButton;
    this.networkErrorText = networkErrorText;
    this.noNetworkErrorLayout = noNetworkErrorLayout;
    this.progressBar = progressBar;
    this.themeLoadRootLayout = themeLoadRootLayout;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater use it for layout parameters
    // without attaching; parent may be null when attachToParent is false.
    View root = inflater.inflate(R.layout.aac_load_theme_fragment, parent, false);
    // Attaching requires a non-null parent: with attachToParent true and parent null, addView
    // throws NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated layout, not the parent, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static LoadThemeFragmentBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Every lookup sets id and missingId before searching, so a break lands on the throw with the
    // name of the view that failed; the names are the ids in camel case, e.g. aac_apiError_button
    // is reported as aacApiErrorButton.
    missingId: {
      id = R.id.aac_apiError;
      missingId = "aacApiError";
      LinearLayout apiErrorLayout = rootView.findViewById(id);
      if (apiErrorLayout == null) {
        break missingId;
      }

      id = R.id.aac_apiError_button;
      missingId = "aacApiErrorButton";
      Button apiErrorButton = rootView.findViewById(id);
      if (apiErrorButton == null) {
        break missingId;
      }

      id = R.id.aac_apiError_text;
      missingId = "aacApiErrorText";
      TextView apiErrorText = rootView.findViewById(id);
      if (apiErrorText == null) {
        break missingId;
      }

      id = R.id.aac_networkError_button;
      missingId = "aacNetworkErrorButton";
      Button networkErrorButton = rootView.findViewById(id);
      if (networkErrorButton == null) {
        break missingId;
      }

      id = R.id.aac_networkError_text;
      missingId = "aacNetworkErrorText";
      TextView networkErrorText = rootView.findViewById(id);
      if (networkErrorText == null) {
        break missingId;
      }

      id = R.id.aac_noNetworkError;
      missingId = "aacNoNetworkError";
      LinearLayout noNetworkErrorLayout = rootView.findViewById(id);
      if (noNetworkErrorLayout == null) {
        break missingId;
      }

      id = R.id.aac_progressBar;
      missingId = "aacProgressBar";
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.aac_themeLoadRootLayout;
      missingId = "aacThemeLoadRootLayout";
      ConstraintLayout themeLoadRootLayout = rootView.findViewById(id);
      if (themeLoadRootLayout == null) {
        break missingId;
      }

      // The root view itself must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException after all eight lookups have passed.
      return new LoadThemeFragmentBinding((ConstraintLayout) rootView, apiErrorLayout,
          apiErrorButton, apiErrorText, networkErrorButton, networkErrorText, noNetworkErrorLayout,
          progressBar, themeLoadRootLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
