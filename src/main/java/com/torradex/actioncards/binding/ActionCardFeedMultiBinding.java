/*
 * Binds the two views of the multi-feed layout: a RecyclerView for the feed and a
 * SwipeRefreshLayout. inflate builds the layout and defers to bind, which finds both by ID and
 * throws NullPointerException naming the first one missing. The root passed to bind must be a
 * SwipeRefreshLayout, or the cast throws ClassCastException.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class ActionCardFeedMultiBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView feed;

  @NonNull
  public final SwipeRefreshLayout feedLayout;

  private ActionCardFeedMultiBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView feed, @NonNull SwipeRefreshLayout feedLayout) {
    this.rootView = rootView;
    this.feed = feed;
    this.feedLayout = feedLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionCardFeedMultiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aac_action_card_feed_layout_multi, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionCardFeedMultiBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "aacActionCardFeed";
      RecyclerView feed = rootView.findViewById(R.id.aac_actionCardFeed);
      if (feed == null) {
        break missingId;
      }

      missingId = "aacActionCardFeedLayout";
      // findViewById also matches the view it is called on, so feedLayout can be the root itself
      // when the root carries this ID.
      SwipeRefreshLayout feedLayout = rootView.findViewById(R.id.aac_actionCardFeedLayout);
      if (feedLayout == null) {
        break missingId;
      }

      return new ActionCardFeedMultiBinding((SwipeRefreshLayout) rootView, feed, feedLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
