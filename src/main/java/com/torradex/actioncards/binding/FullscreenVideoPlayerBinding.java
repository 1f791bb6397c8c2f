/*
 * Binds the aac_video_player_fullscreen layout: a FrameLayout root holding an ExoPlayer PlayerView
 * and a ProgressBar. inflate builds the tree and passes the root to bind. bind looks up the player
 * first and the progress bar second. It returns both with the root, or throws a
 * NullPointerException naming whichever one it could not find first.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class FullscreenVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the ExoPlayer UI PlayerView, so the view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final PlayerView videoPlayer;

  @NonNull
  public final ProgressBar progressBar;

  private FullscreenVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView videoPlayer, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the player view without a parent, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent, if given, only supplies layout params. The addView
    // below attaches it and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.aac_video_player_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenVideoPlayerBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    missingId: {
      missingId = "aacVideoPlayer";
      // If the player is missing, the progress bar lookup never runs and the error names
      // "aacVideoPlayer".
      PlayerView videoPlayer = rootView.findViewById(R.id.aac_videoPlayer);
      if (videoPlayer == null) {
        break missingId;
      }

      missingId = "aacVideoPlayerProgressBar";
      ProgressBar progressBar = rootView.findViewById(R.id.aac_videoPlayerProgressBar);
      if (progressBar == null) {
        break missingId;
      }

      // Casting to FrameLayout requires that root type, otherwise ClassCastException follows the
      // successful lookups.
      return new FullscreenVideoPlayerBinding((FrameLayout) rootView, videoPlayer, progressBar);
    }
    // For example, a tree with the player but no progress bar yields "Missing required view with
    // ID: aacVideoPlayerProgressBar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
