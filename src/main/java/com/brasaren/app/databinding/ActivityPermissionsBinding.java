/*
 * Binds the activity_permissions layout into final fields: a LinearLayout root holding three
 * SwitchMaterial views and a toolbar. inflate creates the tree and delegates to bind. bind finds
 * each id below the root in declaration order and builds the object only when all four exist. The
 * first absent view is reported in a NullPointerException.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial switchPermCamera;

  @NonNull
  public final SwitchMaterial switchPermInstallUnknown;

  @NonNull
  public final SwitchMaterial switchPermNotifications;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reachable only through bind, so every field is known to be non-null by the time a caller sees
   * it.
   */
  private ActivityPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial switchPermCamera,
      @NonNull SwitchMaterial switchPermInstallUnknown,
      @NonNull SwitchMaterial switchPermNotifications, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.switchPermCamera = switchPermCamera;
    this.switchPermInstallUnknown = switchPermInstallUnknown;
    this.switchPermNotifications = switchPermNotifications;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here only stops the inflater from attaching on its own. When attachToParent is true, a
    // non-null parent is required, since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the missing view. With
    // switchPermCamera and toolbar both absent, the message names switchPermCamera because it is
    // tried first.
    missingId: {
      id = R.id.switchPermCamera;
      SwitchMaterial switchPermCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchPermCamera == null) {
        break missingId;
      }

      id = R.id.switchPermInstallUnknown;
      SwitchMaterial switchPermInstallUnknown = ViewBindings.findChildViewById(rootView, id);
      if (switchPermInstallUnknown == null) {
        break missingId;
      }

      id = R.id.switchPermNotifications;
      SwitchMaterial switchPermNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchPermNotifications == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new ActivityPermissionsBinding((LinearLayout) rootView, switchPermCamera,
          switchPermInstallUnknown, switchPermNotifications, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
