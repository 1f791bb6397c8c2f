/*
 * Binds the aac_dropdown_stacked layout to a LinearLayout root with a spinner, an open icon, an
 * error message and a thumbnail. It uses the same six ids and the same lookup order as
 * DropdownBinding. inflate builds the tree and passes its root to bind. bind stops at the first id
 * that is not found and throws a NullPointerException naming it. A binding is returned only when
 * all six views are present.
 */
package com.torradex.actioncards.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torradex.actioncards.R;

public final class StackedDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView openIcon;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ImageView thumbnail;

  private StackedDropdownBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aacDropdown,
      @NonNull LinearLayout aacDropdownContainer, @NonNull ImageView openIcon,
      @NonNull Spinner spinner, @NonNull TextView errorMessage, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.openIcon = openIcon;
    this.spinner = spinner;
    this.errorMessage = errorMessage;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StackedDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This layout differs from DropdownBinding's, but bind looks up the same ids. Both layouts
    // must therefore define every one of them.
    View root = inflater.inflate(R.layout.aac_dropdown_stacked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StackedDropdownBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if that view is absent.
    String missingId;
    // Each name is stored before its lookup, so a break always leaves missingId pointing at the
    // view that was not found.
    missingId: {
      missingId = "aacDropdown";
      LinearLayout aacDropdown = rootView.findViewById(R.id.aac_dropdown);
      if (aacDropdown == null) {
        break missingId;
      }

      // For example, if aac_dropdown exists but aac_dropdownContainer does not, the exception
      // names "aacDropdownContainer" and the remaining four lookups are skipped.
      missingId = "aacDropdownContainer";
      LinearLayout aacDropdownContainer = rootView.findViewById(R.id.aac_dropdownContainer);
      if (aacDropdownContainer == null) {
        break missingId;
      }

      missingId = "aacDropdownOpenIcon";
      ImageView openIcon = rootView.findViewById(R.id.aac_dropdownOpenIcon);
      if (openIcon == null) {
        break missingId;
      }

      missingId = "aacDropdownSpinner";
      // Typed as the framework Spinner, so the view with this id must be a Spinner or a subclass,
      // or the assignment's cast fails.
      Spinner spinner = rootView.findViewById(R.id.aac_dropdownSpinner);
      if (spinner == null) {
        break missingId;
      }

      missingId = "aacDropdownSpinnerErrorMessage";
      TextView errorMessage = rootView.findViewById(R.id.aac_dropdownSpinnerErrorMessage);
      if (errorMessage == null) {
        break missingId;
      }

      missingId = "aacDropdownThumbnail";
      ImageView thumbnail = rootView.findViewById(R.id.aac_dropdownThumbnail);
      if (thumbnail == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException after all
      // six lookups succeeded.
      return new StackedDropdownBinding((LinearLayout) rootView, aacDropdown, aacDropdownContainer,
          openIcon, spinner, errorMessage, thumbnail);
    }
    // The prefix is joined with the stored name only on this failure path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
