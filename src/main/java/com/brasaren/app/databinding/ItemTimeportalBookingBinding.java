/*
 * Collects the twelve child views of a booking card, ten text views and two linear layouts, under
 * a MaterialCardView root, so a list row can fill them without searching the tree each time.
 * inflate loads item_timeportal_booking and forwards the root to bind. bind looks up all twelve
 * ids in a fixed order and throws on the first one not found. Because the constructor is private,
 * bind is the only way to obtain an instance, and every public field it sets is non-null.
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
import com.google.android.material.card.MaterialCardView;

public final class ItemTimeportalBookingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView companyText;

  /**
   * contactLayout and gateInfoLayout are held as LinearLayout references apart from the text
   * views, so a whole group can be handled through one field.
   */
  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final TextView contactNameText;

  @NonNull
  public final TextView contactPhoneText;

  @NonNull
  public final LinearLayout gateInfoLayout;

  @NonNull
  public final TextView gateText;

  @NonNull
  public final TextView licensePlateText;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView palletText;

  @NonNull
  public final TextView purposeDetailsText;

  @NonNull
  public final TextView statusBadge;

  @NonNull
  public final TextView timeText;

  /**
   * The constructor only stores references and does no checks, which is why bind must verify every
   * child before calling it.
   */
  private ItemTimeportalBookingBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView companyText, @NonNull LinearLayout contactLayout,
      @NonNull TextView contactNameText, @NonNull TextView contactPhoneText,
      @NonNull LinearLayout gateInfoLayout, @NonNull TextView gateText,
      @NonNull TextView licensePlateText, @NonNull TextView notesText,
      @NonNull TextView palletText, @NonNull TextView purposeDetailsText,
      @NonNull TextView statusBadge, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.companyText = companyText;
    this.contactLayout = contactLayout;
    this.contactNameText = contactNameText;
    this.contactPhoneText = contactPhoneText;
    this.gateInfoLayout = gateInfoLayout;
    this.gateText = gateText;
    this.licensePlateText = licensePlateText;
    this.notesText = notesText;
    this.palletText = palletText;
    this.purposeDetailsText = purposeDetailsText;
    this.statusBadge = statusBadge;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeportalBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent, the root's layout attributes
    // are not turned into layout parameters, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeportalBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_timeportal_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeportalBookingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are searched from companyText through timeText in name order. If only timeText is
    // missing, eleven searches succeed before the throw, and the message names timeText alone.
    missingId: {
      id = R.id.companyText;
      TextView companyText = ViewBindings.findChildViewById(rootView, id);
      if (companyText == null) {
        break missingId;
      }

      id = R.id.contactLayout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.contactNameText;
      TextView contactNameText = ViewBindings.findChildViewById(rootView, id);
      if (contactNameText == null) {
        break missingId;
      }

      id = R.id.contactPhoneText;
      TextView contactPhoneText = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneText == null) {
        break missingId;
      }

      id = R.id.gateInfoLayout;
      LinearLayout gateInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (gateInfoLayout == null) {
        break missingId;
      }

      id = R.id.gateText;
      TextView gateText = ViewBindings.findChildViewById(rootView, id);
      if (gateText == null) {
        break missingId;
      }

      id = R.id.licensePlateText;
      TextView licensePlateText = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateText == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.palletText;
      TextView palletText = ViewBindings.findChildViewById(rootView, id);
      if (palletText == null) {
        break missingId;
      }

      id = R.id.purposeDetailsText;
      TextView purposeDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (purposeDetailsText == null) {
        break missingId;
      }

      id = R.id.statusBadge;
      TextView statusBadge = ViewBindings.findChildViewById(rootView, id);
      if (statusBadge == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Every slot after the first is
      // a TextView or LinearLayout, so swapping two of the same type would compile yet bind the
      // wrong view.
      return new ItemTimeportalBookingBinding((MaterialCardView) rootView, companyText,
          contactLayout, contactNameText, contactPhoneText, gateInfoLayout, gateText,
          licensePlateText, notesText, palletText, purposeDetailsText, statusBadge, timeText);
    }
    // Reached only through a break, so id holds a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
