/*
 * Binds a settings section with a LinearLayout root and one SwitchMaterial. bind needs that single
 * switch, and when it is missing, the resource name of switchAutoLogin goes into the exception
 * message.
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

public final class SectionAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child exposed as a field; any other views in the section are reachable only through
   * getRoot.
   */
  @NonNull
  public final SwitchMaterial switchAutoLogin;

  private SectionAccountBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial switchAutoLogin) {
    this.rootView = rootView;
    this.switchAutoLogin = switchAutoLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is returned unattached unless attachToParent asks for addView below.
    View root = inflater.inflate(R.layout.section_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // With one id, this block either returns or breaks on its only lookup, so the error can name
      // nothing but switchAutoLogin.
      id = R.id.switchAutoLogin;
      SwitchMaterial switchAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoLogin == null) {
        break missingId;
      }

      return new SectionAccountBinding((LinearLayout) rootView, switchAutoLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
