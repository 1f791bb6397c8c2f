/*
 * Inflates the info banner layout directly into a caller's container and exposes its wrapper and
 * text views. inflate attaches the new views to the parent, then passes that parent to bind, so
 * the parent becomes the root that getRoot returns. bind throws NullPointerException naming the
 * first required id it cannot find.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

import java.util.Objects;

public final class InfoBannerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout layoutWrapper;

  @NonNull
  public final TextView text;

  private InfoBannerBinding(@NonNull View rootView, @NonNull ConstraintLayout aacInfoBannerLayout,
      @NonNull ConstraintLayout layoutWrapper, @NonNull TextView text) {
    this.rootView = rootView;
    this.layoutWrapper = layoutWrapper;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent"; this class never inflates without a
    // container to attach to.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.aac_info_banner, parent);
    return bind(parent);
  }

  @NonNull
  public static InfoBannerBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each step records the id's name before searching, so a break reports the first missing view;
    // with the wrapper and text both absent, the message names aacInfoBannerLayoutWrapper.
    missingId: {
      id = R.id.aac_infoBannerLayout;
      missingId = "aacInfoBannerLayout";
      ConstraintLayout aacInfoBannerLayout = rootView.findViewById(id);
      if (aacInfoBannerLayout == null) {
        break missingId;
      }

      id = R.id.aac_infoBannerLayoutWrapper;
      missingId = "aacInfoBannerLayoutWrapper";
      ConstraintLayout layoutWrapper = rootView.findViewById(id);
      if (layoutWrapper == null) {
        break missingId;
      }

      id = R.id.aac_infoBannerText;
      missingId = "aacInfoBannerText";
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new InfoBannerBinding(rootView, aacInfoBannerLayout, layoutWrapper, text);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
