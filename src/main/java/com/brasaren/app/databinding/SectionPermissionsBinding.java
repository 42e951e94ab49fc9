/*
 * Wraps the section_permissions layout so callers get its root LinearLayout and three
 * SwitchMaterial children as typed final fields instead of looking them up by id. A caller either
 * calls inflate, which inflates the layout and then calls bind, or passes an already inflated view
 * straight to bind. Either way, each switch is resolved once and the call fails at once if one is
 * absent.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SectionPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial switchPermCamera;

  @NonNull
  public final SwitchMaterial switchPermInstallUnknown;

  @NonNull
  public final SwitchMaterial switchPermNotifications;

  private SectionPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial switchPermCamera,
      @NonNull SwitchMaterial switchPermInstallUnknown,
      @NonNull SwitchMaterial switchPermNotifications) {
    this.rootView = rootView;
    this.switchPermCamera = switchPermCamera;
    this.switchPermInstallUnknown = switchPermInstallUnknown;
    this.switchPermNotifications = switchPermNotifications;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with no parent and no attaching, so the root gets
   * no layout params from a container.
   */
  @NonNull
  public static SectionPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to that container, while false
    // stops the inflater from attaching the view; it is added below only when asked.
    View root = inflater.inflate(R.layout.section_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionPermissionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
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

      // The cast requires the layout root to be a LinearLayout, and any other root type throws
      // ClassCastException here.
      return new SectionPermissionsBinding((LinearLayout) rootView, switchPermCamera,
          switchPermInstallUnknown, switchPermNotifications);
    }
    // Only the first absent view in lookup order is reported, by its full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
