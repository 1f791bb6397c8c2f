/*
 * Binds a text component layout holding two TextViews, one for the content and one for its icon,
 * under a ConstraintLayout root. inflate builds the layout and calls bind, which requires both IDs
 * and throws NullPointerException naming the first one missing.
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

public final class TextComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView contentIcon;

  private TextComponentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
      @NonNull TextView contentIcon) {
    this.rootView = rootView;
    this.content = content;
    this.contentIcon = contentIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes do not become layout params.
   */
  @NonNull
  public static TextComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is returned; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.aac_text_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextComponentBinding bind(@NonNull View rootView) {
    String missingId;
    // If content is missing, the contentIcon lookup never runs and the message names
    // aacTextContent.
    missingId: {
      missingId = "aacTextContent";
      TextView content = rootView.findViewById(R.id.aac_textContent);
      if (content == null) {
        break missingId;
      }

      missingId = "aacTextContentIcon";
      TextView contentIcon = rootView.findViewById(R.id.aac_textContentIcon);
      if (contentIcon == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new TextComponentBinding((ConstraintLayout) rootView, content, contentIcon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
