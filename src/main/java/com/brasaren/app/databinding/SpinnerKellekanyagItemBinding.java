/*
 * Wraps the spinner_kellekanyag_item layout, whose root is itself a TextView with no children to
 * look up, so bind only checks for null and casts.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasaren.app.R;

public final class SpinnerKellekanyagItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerKellekanyagItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerKellekanyagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerKellekanyagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and attaching is left to the optional addView
    // below.
    View root = inflater.inflate(R.layout.spinner_kellekanyag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerKellekanyagItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so this check turns a null argument
    // into a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class than TextView throws ClassCastException here.
    return new SpinnerKellekanyagItemBinding((TextView) rootView);
  }
}
