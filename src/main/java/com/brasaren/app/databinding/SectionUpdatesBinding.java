/*
 * Wraps the section_updates layout, exposing its root LinearLayout, one MaterialButton and two
 * TextViews as final fields. The inflate overloads inflate the layout and pass the result to bind.
 * bind resolves the three children by id and either returns a complete binding or throws, naming
 * the first id it could not find.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.button.MaterialButton;

public final class SectionUpdatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheckForUpdates;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvLatestVersion;

  private SectionUpdatesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCheckForUpdates, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvLatestVersion) {
    this.rootView = rootView;
    this.btnCheckForUpdates = btnCheckForUpdates;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvLatestVersion = tvLatestVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, so the root is neither attached nor given
   * layout params from a container.
   */
  @NonNull
  public static SectionUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; false defers attaching so the following addView is
    // the only attach.
    View root = inflater.inflate(R.layout.section_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionUpdatesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.btnCheckForUpdates;
      MaterialButton btnCheckForUpdates = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckForUpdates == null) {
        break missingId;
      }

      id = R.id.tvCurrentVersion;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvLatestVersion;
      TextView tvLatestVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new SectionUpdatesBinding((LinearLayout) rootView, btnCheckForUpdates,
          tvCurrentVersion, tvLatestVersion);
    }
    // If btnCheckForUpdates exists but tvCurrentVersion does not, id holds R.id.tvCurrentVersion,
    // tvLatestVersion is never looked up, and the message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
