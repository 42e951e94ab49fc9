/*
 * Exposes a notification card's close button and its date, message, priority and title text views
 * as public final fields. Both inflate overloads load item_notification and delegate to bind. bind
 * checks the five ids in turn and stops at the first absent one, so a returned instance has every
 * field set. The fields are assigned once in the private constructor, so a holder stays tied to
 * the one view tree it was built from.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The lookup's generic result is assigned as a Button, so a view of an unrelated class under
   * this id fails with ClassCastException in bind.
   */
  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPriority;

  @NonNull
  public final TextView tvTitle;

  private ItemNotificationBinding(@NonNull MaterialCardView rootView, @NonNull Button btnClose,
      @NonNull TextView tvDate, @NonNull TextView tvMessage, @NonNull TextView tvPriority,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvDate = tvDate;
    this.tvMessage = tvMessage;
    this.tvPriority = tvPriority;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    // With attachToParent true the inflated card is added as the last child of parent, and the
    // binding still wraps the card, not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is btnClose, tvDate, tvMessage, tvPriority, tvTitle, and the exception reports
    // only the earliest missing one in that order.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPriority;
      TextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemNotificationBinding((MaterialCardView) rootView, btnClose, tvDate, tvMessage,
          tvPriority, tvTitle);
    }
    // The message then reads, for example, "Missing required view with ID:
    // com.brasaren.app:id/tvPriority".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
