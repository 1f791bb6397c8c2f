/*
 * Wraps a view tree that the caller has already obtained, since only bind is offered and there is
 * no inflate. bind finds the icon, container and text views by id, in that order. It returns them
 * with the LinearLayout root, or throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.torradex.actioncards.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class EmptyResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView text;

  private EmptyResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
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
   * rootView must be the LinearLayout root itself, not some other ancestor, because it is cast to
   * LinearLayout once all three lookups succeed.
   */
  @NonNull
  public static EmptyResultBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacIvEmptyResult";
      // The lookup searches rootView and its descendants. A match deeper in the tree is accepted
      // as well as a direct child.
      ImageView icon = rootView.findViewById(R.id.aac_iv_empty_result);
      if (icon == null) {
        break missingId;
      }

      missingId = "aacLlEmptyResult";
      LinearLayout container = rootView.findViewById(R.id.aac_ll_empty_result);
      if (container == null) {
        break missingId;
      }

      missingId = "aacTvEmptyResult";
      TextView text = rootView.findViewById(R.id.aac_tv_empty_result);
      if (text == null) {
        break missingId;
      }

      return new EmptyResultBinding((LinearLayout) rootView, icon, container, text);
    }
    // For example, if the icon and container exist but the text view does not, the message is
    // "Missing required view with ID: aacTvEmptyResult".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
