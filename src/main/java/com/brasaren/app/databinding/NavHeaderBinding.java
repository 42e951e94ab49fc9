/*
 * Binds a navigation header whose LinearLayout root contains a title and a version text view.
 * inflate loads nav_header and hands the root to bind, which requires both ids and stores them
 * with the root in final fields.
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

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navHeaderTitle;

  @NonNull
  public final TextView navHeaderVersion;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView navHeaderTitle,
      @NonNull TextView navHeaderVersion) {
    this.rootView = rootView;
    this.navHeaderTitle = navHeaderTitle;
    this.navHeaderVersion = navHeaderVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view as the LinearLayout root
    // that bind later casts.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If navHeaderTitle is missing, the exception names it and navHeaderVersion is not searched.
    // If only navHeaderVersion is missing, the title found first is discarded.
    missingId: {
      id = R.id.navHeaderTitle;
      TextView navHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderTitle == null) {
        break missingId;
      }

      id = R.id.navHeaderVersion;
      TextView navHeaderVersion = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderVersion == null) {
        break missingId;
      }

      return new NavHeaderBinding((LinearLayout) rootView, navHeaderTitle, navHeaderVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException signals a layout that lacks a required id, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
