/*
 * Holds a menu card's icon, title and description together with the card itself. bind finds the
 * three children by id. Unlike the other bindings in this package that have lookups, it takes the
 * card from the root rather than searching for it, so menuCard and getRoot() refer to the same
 * MaterialCardView.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.card.MaterialCardView;

public final class MainMenuCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView cardDescription;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView cardTitle;

  /**
   * Set from rootView in bind, not from a lookup, so it is the same object getRoot returns, and
   * state changed through either reference shows on both.
   */
  @NonNull
  public final MaterialCardView menuCard;

  private MainMenuCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView cardDescription, @NonNull ImageView cardIcon, @NonNull TextView cardTitle,
      @NonNull MaterialCardView menuCard) {
    this.rootView = rootView;
    this.cardDescription = cardDescription;
    this.cardIcon = cardIcon;
    this.cardTitle = cardTitle;
    this.menuCard = menuCard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters; attaching, when asked, happens afterwards
    // through addView.
    View root = inflater.inflate(R.layout.main_menu_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cardDescription;
      TextView cardDescription = ViewBindings.findChildViewById(rootView, id);
      if (cardDescription == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      // No lookup or null check is done for menuCard: it is the root cast to MaterialCardView, so
      // a root of another type throws ClassCastException here.
      MaterialCardView menuCard = (MaterialCardView) rootView;

      return new MainMenuCardBinding((MaterialCardView) rootView, cardDescription, cardIcon,
          cardTitle, menuCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
