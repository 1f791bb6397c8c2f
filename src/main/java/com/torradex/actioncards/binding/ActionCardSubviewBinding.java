/*
 * Holds typed references to the views of the action card subview screen: app bar, back arrow and
 * its icon, a scrolling content area, an error banner, a drop shadow and the title text. inflate
 * builds the layout, attaching it to a parent only on request. bind looks up nine IDs in a fixed
 * order and throws NullPointerException naming the first one missing, so every looked-up ID must
 * be present in the layout.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;
import com.torradex.actioncards.feed.ui.views.AACToastActionView;
import com.google.android.material.appbar.AppBarLayout;

public final class ActionCardSubviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout backArrow;

  @NonNull
  public final ImageView backArrowIcon;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final AACToastActionView errorBanner;

  @NonNull
  public final ImageView dropShadow;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so instances come only from bind. The arguments arrive already null-checked and in
   * bind's lookup order, which differs from the field order.
   */
  private ActionCardSubviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull ImageView dropShadow,
      @NonNull FrameLayout backArrow, @NonNull ImageView backArrowIcon,
      @NonNull ScrollView content, @NonNull AACToastActionView errorBanner,
      @NonNull LinearLayout titleBar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backArrow = backArrow;
    this.backArrowIcon = backArrowIcon;
    this.content = content;
    this.errorBanner = errorBanner;
    this.dropShadow = dropShadow;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attaching, so the root's layout_ attributes are not
   * turned into layout params until it is added somewhere.
   */
  @NonNull
  public static ActionCardSubviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionCardSubviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the return value is the layout root. Attaching, when
    // requested, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.aac_action_card_subview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionCardSubviewBinding bind(@NonNull View rootView) {
    String missingId;
    // Each break leaves the labelled block with missingId set to the ID whose lookup just failed.
    // For example, a layout lacking only the back arrow icon throws with aacSubviewBackArrowIcon.
    missingId: {
      missingId = "aacActionCardSubviewAppBar";
      AppBarLayout appBar = rootView.findViewById(R.id.aac_actionCardSubviewAppBar);
      if (appBar == null) {
        break missingId;
      }

      missingId = "aacActionCardSubviewToolbar";
      Toolbar toolbar = rootView.findViewById(R.id.aac_actionCardSubviewToolbar);
      if (toolbar == null) {
        break missingId;
      }

      missingId = "aacDropShadow";
      ImageView dropShadow = rootView.findViewById(R.id.aac_dropShadow);
      if (dropShadow == null) {
        break missingId;
      }

      missingId = "aacSubviewBackArrow";
      FrameLayout backArrow = rootView.findViewById(R.id.aac_subviewBackArrow);
      if (backArrow == null) {
        break missingId;
      }

      missingId = "aacSubviewBackArrowIcon";
      ImageView backArrowIcon = rootView.findViewById(R.id.aac_subviewBackArrowIcon);
      if (backArrowIcon == null) {
        break missingId;
      }

      missingId = "aacSubviewContent";
      ScrollView content = rootView.findViewById(R.id.aac_subviewContent);
      if (content == null) {
        break missingId;
      }

      missingId = "aacSubviewErrorBanner";
      AACToastActionView errorBanner = rootView.findViewById(R.id.aac_subviewErrorBanner);
      if (errorBanner == null) {
        break missingId;
      }

      missingId = "aacSubviewTitleBar";
      LinearLayout titleBar = rootView.findViewById(R.id.aac_subviewTitleBar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "aacSubviewToolbarTitle";
      TextView toolbarTitle = rootView.findViewById(R.id.aac_subviewToolbarTitle);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new ActionCardSubviewBinding((ConstraintLayout) rootView, appBar, toolbar, dropShadow,
          backArrow, backArrowIcon, content, errorBanner, titleBar, toolbarTitle);
    }
    // Reached only through a break, never after all nine lookups succeed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
