/*
 * Binds a layout whose root is a RecyclerView holding the feed. inflate builds it, and bind checks
 * the single required ID, throwing NullPointerException if it is absent.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class ActionCardFeedSingleBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView feed;

  private ActionCardFeedSingleBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView feed) {
    this.rootView = rootView;
    this.feed = feed;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionCardFeedSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aac_action_card_feed_layout_single, parent, false);
    // parent must be non-null when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionCardFeedSingleBinding bind(@NonNull View rootView) {
    // findViewById checks the root view itself too, so feed can be the same object as rootView
    // when the root carries this ID.
    RecyclerView feed = rootView.findViewById(R.id.aac_actionCardFeed);
    if (feed == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("aacActionCardFeed"));
    }

    // The cast throws ClassCastException if rootView is not a RecyclerView.
    return new ActionCardFeedSingleBinding((RecyclerView) rootView, feed);
  }
}
