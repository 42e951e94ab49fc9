/*
 * Wraps a divider layout whose root is a FrameLayout and which exposes no child views. bind only
 * checks the root for null and casts it, so it never raises the missing-view error used by the
 * other bindings.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasaren.app.R;

public final class MenuDividerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private MenuDividerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuDividerBinding bind(@NonNull View rootView) {
    // No child lookups follow that would touch rootView, so a null argument is caught here and
    // fails with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuDividerBinding((FrameLayout) rootView);
  }
}
