/*
 * Binds a theme-choice section made of a RadioGroup and dark, light and system radio buttons under
 * a LinearLayout root. bind looks up the group first and then each button, so all four must exist
 * for a holder to be returned. Both the group and the single buttons are exposed, so callers can
 * read the checked id from the group or set one button directly.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;

public final class SectionAppearanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holding the group and the buttons separately lets a checked button be compared with the
   * group's checked id, for example radioTheme.getCheckedRadioButtonId() == rbThemeDark.getId().
   */
  @NonNull
  public final RadioGroup radioTheme;

  @NonNull
  public final RadioButton rbThemeDark;

  @NonNull
  public final RadioButton rbThemeLight;

  @NonNull
  public final RadioButton rbThemeSystem;

  private SectionAppearanceBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioTheme, @NonNull RadioButton rbThemeDark,
      @NonNull RadioButton rbThemeLight, @NonNull RadioButton rbThemeSystem) {
    this.rootView = rootView;
    this.radioTheme = radioTheme;
    this.rbThemeDark = rbThemeDark;
    this.rbThemeLight = rbThemeLight;
    this.rbThemeSystem = rbThemeSystem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionAppearanceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If radioTheme is present but rbThemeLight is not, id is R.id.rbThemeLight at the break and
    // rbThemeSystem is never searched.
    missingId: {
      id = R.id.radioTheme;
      RadioGroup radioTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioTheme == null) {
        break missingId;
      }

      id = R.id.rbThemeDark;
      RadioButton rbThemeDark = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeDark == null) {
        break missingId;
      }

      id = R.id.rbThemeLight;
      RadioButton rbThemeLight = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeLight == null) {
        break missingId;
      }

      id = R.id.rbThemeSystem;
      RadioButton rbThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (rbThemeSystem == null) {
        break missingId;
      }

      // The three RadioButton arguments share a type, so their order must follow the constructor:
      // dark, light, system.
      return new SectionAppearanceBinding((LinearLayout) rootView, radioTheme, rbThemeDark,
          rbThemeLight, rbThemeSystem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
