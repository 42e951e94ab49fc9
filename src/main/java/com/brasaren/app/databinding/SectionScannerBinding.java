/*
 * Wraps the section_scanner layout, giving typed access to its root LinearLayout and ten child
 * views: one nested LinearLayout, two Sliders, five SwitchMaterial switches and two TextViews.
 * Both inflate overloads end in bind, which looks up each child by id in a fixed order and builds
 * the binding only when all ten are found. The fields are final and are set once by the private
 * constructor, so each one refers to the same view for as long as the binding exists.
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
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SectionScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hapticIntensityRow;

  @NonNull
  public final Slider sliderAudioVolume;

  @NonNull
  public final Slider sliderHapticIntensity;

  @NonNull
  public final SwitchMaterial switchAudioFeedback;

  @NonNull
  public final SwitchMaterial switchAutomaticCamera;

  @NonNull
  public final SwitchMaterial switchCamera;

  @NonNull
  public final SwitchMaterial switchHapticFeedback;

  @NonNull
  public final SwitchMaterial switchLineOnlyScan;

  @NonNull
  public final TextView tvAudioVolumePct;

  @NonNull
  public final TextView tvHapticIntensityPct;

  /**
   * Private, so instances come only from bind, which has already confirmed that every argument is
   * non-null.
   */
  private SectionScannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout hapticIntensityRow, @NonNull Slider sliderAudioVolume,
      @NonNull Slider sliderHapticIntensity, @NonNull SwitchMaterial switchAudioFeedback,
      @NonNull SwitchMaterial switchAutomaticCamera, @NonNull SwitchMaterial switchCamera,
      @NonNull SwitchMaterial switchHapticFeedback, @NonNull SwitchMaterial switchLineOnlyScan,
      @NonNull TextView tvAudioVolumePct, @NonNull TextView tvHapticIntensityPct) {
    this.rootView = rootView;
    this.hapticIntensityRow = hapticIntensityRow;
    this.sliderAudioVolume = sliderAudioVolume;
    this.sliderHapticIntensity = sliderHapticIntensity;
    this.switchAudioFeedback = switchAudioFeedback;
    this.switchAutomaticCamera = switchAutomaticCamera;
    this.switchCamera = switchCamera;
    this.switchHapticFeedback = switchHapticFeedback;
    this.switchLineOnlyScan = switchLineOnlyScan;
    this.tvAudioVolumePct = tvAudioVolumePct;
    this.tvHapticIntensityPct = tvHapticIntensityPct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout params
   * from a container.
   */
  @NonNull
  public static SectionScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching stays
    // false here so addView below is the single place the view is added.
    View root = inflater.inflate(R.layout.section_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.hapticIntensityRow;
      // The generic lookup is cast to the declared type at this assignment, so a view with this id
      // but of another class throws ClassCastException instead of taking the break.
      LinearLayout hapticIntensityRow = ViewBindings.findChildViewById(rootView, id);
      if (hapticIntensityRow == null) {
        break missingId;
      }

      // The id assigned just before each lookup is what the failure path reports, so a new child
      // view needs both its own id assignment and its own null check with a break.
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

      id = R.id.tvAudioVolumePct;
      TextView tvAudioVolumePct = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioVolumePct == null) {
        break missingId;
      }

      id = R.id.tvHapticIntensityPct;
      TextView tvHapticIntensityPct = ViewBindings.findChildViewById(rootView, id);
      if (tvHapticIntensityPct == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, and another root type throws
      // ClassCastException here.
      return new SectionScannerBinding((LinearLayout) rootView, hapticIntensityRow,
          sliderAudioVolume, sliderHapticIntensity, switchAudioFeedback, switchAutomaticCamera,
          switchCamera, switchHapticFeedback, switchLineOnlyScan, tvAudioVolumePct,
          tvHapticIntensityPct);
    }
    // If sliderAudioVolume were absent, id would still hold R.id.sliderAudioVolume, the eight
    // later lookups would be skipped, and the message would name only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
