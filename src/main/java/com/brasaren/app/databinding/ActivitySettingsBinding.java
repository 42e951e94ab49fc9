/*
 * Binds the activity_settings layout, a LinearLayout root, into twenty-two typed fields. They
 * cover a theme radio group and its three buttons, two sliders, nine switches, four text views, a
 * button, a row layout and a toolbar. inflate builds the tree and calls bind. bind resolves every
 * id in declaration order and constructs the object only when all are found, throwing a
 * NullPointerException that names the first missing id. The three permission switches and the
 * toolbar use the same ids as in the permissions layout. Each binding resolves them only within
 * its own tree.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheckForUpdates;

  @NonNull
  public final LinearLayout hapticIntensityRow;

  /**
   * The group and its three buttons are bound separately. Each button is found by its own id below
   * the root, not through the group.
   */
  @NonNull
  public final RadioGroup radioTheme;

  @NonNull
  public final RadioButton rbThemeDark;

  @NonNull
  public final RadioButton rbThemeLight;

  @NonNull
  public final RadioButton rbThemeSystem;

  @NonNull
  public final Slider sliderAudioVolume;

  @NonNull
  public final Slider sliderHapticIntensity;

  @NonNull
  public final SwitchMaterial switchAudioFeedback;

  @NonNull
  public final SwitchMaterial switchAutoLogin;

  @NonNull
  public final SwitchMaterial switchAutomaticCamera;

  @NonNull
  public final SwitchMaterial switchCamera;

  @NonNull
  public final SwitchMaterial switchHapticFeedback;

  @NonNull
  public final SwitchMaterial switchLineOnlyScan;

  @NonNull
  public final SwitchMaterial switchPermCamera;

  @NonNull
  public final SwitchMaterial switchPermInstallUnknown;

  @NonNull
  public final SwitchMaterial switchPermNotifications;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAudioVolumePct;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvHapticIntensityPct;

  @NonNull
  public final TextView tvLatestVersion;

  /**
   * Private, so every instance comes from bind with all twenty-two views found. Many parameters
   * share a type, such as the nine SwitchMaterial ones. Swapping two of them would still compile
   * but would store the wrong view in a field, so the argument order in bind must match this list.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCheckForUpdates, @NonNull LinearLayout hapticIntensityRow,
      @NonNull RadioGroup radioTheme, @NonNull RadioButton rbThemeDark,
      @NonNull RadioButton rbThemeLight, @NonNull RadioButton rbThemeSystem,
      @NonNull Slider sliderAudioVolume, @NonNull Slider sliderHapticIntensity,
      @NonNull SwitchMaterial switchAudioFeedback, @NonNull SwitchMaterial switchAutoLogin,
      @NonNull SwitchMaterial switchAutomaticCamera, @NonNull SwitchMaterial switchCamera,
      @NonNull SwitchMaterial switchHapticFeedback, @NonNull SwitchMaterial switchLineOnlyScan,
      @NonNull SwitchMaterial switchPermCamera, @NonNull SwitchMaterial switchPermInstallUnknown,
      @NonNull SwitchMaterial switchPermNotifications, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAudioVolumePct, @NonNull TextView tvCurrentVersion,
      @NonNull TextView tvHapticIntensityPct, @NonNull TextView tvLatestVersion) {
    this.rootView = rootView;
    this.btnCheckForUpdates = btnCheckForUpdates;
    this.hapticIntensityRow = hapticIntensityRow;
    this.radioTheme = radioTheme;
    this.rbThemeDark = rbThemeDark;
    this.rbThemeLight = rbThemeLight;
    this.rbThemeSystem = rbThemeSystem;
    this.sliderAudioVolume = sliderAudioVolume;
    this.sliderHapticIntensity = sliderHapticIntensity;
    this.switchAudioFeedback = switchAudioFeedback;
    this.switchAutoLogin = switchAutoLogin;
    this.switchAutomaticCamera = switchAutomaticCamera;
    this.switchCamera = switchCamera;
    this.switchHapticFeedback = switchHapticFeedback;
    this.switchLineOnlyScan = switchLineOnlyScan;
    this.switchPermCamera = switchPermCamera;
    this.switchPermInstallUnknown = switchPermInstallUnknown;
    this.switchPermNotifications = switchPermNotifications;
    this.toolbar = toolbar;
    this.tvAudioVolumePct = tvAudioVolumePct;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvHapticIntensityPct = tvHapticIntensityPct;
    this.tvLatestVersion = tvLatestVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the view is added below, and a
    // null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it still holds the id that was not found.
    int id;
    // Every failed lookup leaves through this label to the shared exception below, and a full set
    // of lookups returns from inside it. With both sliderAudioVolume and tvLatestVersion absent,
    // the message names sliderAudioVolume because it is looked up earlier.
    missingId: {
      id = R.id.btnCheckForUpdates;
      MaterialButton btnCheckForUpdates = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckForUpdates == null) {
        break missingId;
      }

      id = R.id.hapticIntensityRow;
      LinearLayout hapticIntensityRow = ViewBindings.findChildViewById(rootView, id);
      if (hapticIntensityRow == null) {
        break missingId;
      }

      id = R.id.radioTheme;
      RadioGroup radioTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioTheme == null) {
        break missingId;
      }

      // The radio buttons are searched from the root, so they are found even when nested inside
      // radioTheme.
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

      id = R.id.sliderAudioVolume;
      Slider sliderAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (sliderAudioVolume == null) {
        break missingId;
      }

      id = R.id.sliderHapticIntensity;
      Slider sliderHapticIntensity = ViewBindings.findChildViewById(rootView, id);
      if (sliderHapticIntensity == null) {
        break missingId;
      }

      id = R.id.switchAudioFeedback;
      SwitchMaterial switchAudioFeedback = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioFeedback == null) {
        break missingId;
      }

      id = R.id.switchAutoLogin;
      SwitchMaterial switchAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoLogin == null) {
        break missingId;
      }

      id = R.id.switchAutomaticCamera;
      SwitchMaterial switchAutomaticCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchAutomaticCamera == null) {
        break missingId;
      }

      id = R.id.switchCamera;
      SwitchMaterial switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.switchHapticFeedback;
      SwitchMaterial switchHapticFeedback = ViewBindings.findChildViewById(rootView, id);
      if (switchHapticFeedback == null) {
        break missingId;
      }

      id = R.id.switchLineOnlyScan;
      SwitchMaterial switchLineOnlyScan = ViewBindings.findChildViewById(rootView, id);
      if (switchLineOnlyScan == null) {
        break missingId;
      }

      // These three ids also appear in the permissions layout. The lookup is scoped to this root,
      // so only views in this tree are bound.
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

      // The toolbar id is shared with the other screens' layouts, and it resolves here to this
      // tree's own toolbar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAudioVolumePct;
      TextView tvAudioVolumePct = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioVolumePct == null) {
        break missingId;
      }

      id = R.id.tvCurrentVersion;
      TextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvHapticIntensityPct;
      TextView tvHapticIntensityPct = ViewBindings.findChildViewById(rootView, id);
      if (tvHapticIntensityPct == null) {
        break missingId;
      }

      id = R.id.tvLatestVersion;
      TextView tvLatestVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestVersion == null) {
        break missingId;
      }

      // The root is cast only after all the lookups, so a root of another type fails with
      // ClassCastException rather than the missing-view error. The argument order must match the
      // constructor parameter for parameter.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnCheckForUpdates,
          hapticIntensityRow, radioTheme, rbThemeDark, rbThemeLight, rbThemeSystem,
          sliderAudioVolume, sliderHapticIntensity, switchAudioFeedback, switchAutoLogin,
          switchAutomaticCamera, switchCamera, switchHapticFeedback, switchLineOnlyScan,
          switchPermCamera, switchPermInstallUnknown, switchPermNotifications, toolbar,
          tvAudioVolumePct, tvCurrentVersion, tvHapticIntensityPct, tvLatestVersion);
    }
    // getResourceName gives the full name, of the form package:id/entry, so the message identifies
    // the view by name rather than by number; for example, a missing tvCurrentVersion yields a
    // message ending in id/tvCurrentVersion.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
