/*
 * Holds typed references to a card row's status indicator view and three text views, all under a
 * MaterialCardView root. Callers either inflate the item_kellekanyag layout through an inflate
 * overload or pass an existing view to bind. Both paths end in bind, which looks up each child by
 * id and builds the holder only when all four are present.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemKellekanyagBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View statusIndicator;

  @NonNull
  public final TextView tvAllapot;

  @NonNull
  public final TextView tvMegnevezes;

  @NonNull
  public final TextView tvUtolsoLeltar;

  private ItemKellekanyagBinding(@NonNull MaterialCardView rootView,
      @NonNull View statusIndicator, @NonNull TextView tvAllapot, @NonNull TextView tvMegnevezes,
      @NonNull TextView tvUtolsoLeltar) {
    this.rootView = rootView;
    this.statusIndicator = statusIndicator;
    this.tvAllapot = tvAllapot;
    this.tvMegnevezes = tvMegnevezes;
    this.tvUtolsoLeltar = tvUtolsoLeltar;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKellekanyagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKellekanyagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand below lets parent supply layout parameters
    // without attaching during inflation, so the view returned is the inflated card and not
    // parent.
    View root = inflater.inflate(R.layout.item_kellekanyag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKellekanyagBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so after a break id still holds the first missing
    // view's id; views after it are not searched.
    missingId: {
      id = R.id.statusIndicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.tvAllapot;
      TextView tvAllapot = ViewBindings.findChildViewById(rootView, id);
      if (tvAllapot == null) {
        break missingId;
      }

      id = R.id.tvMegnevezes;
      TextView tvMegnevezes = ViewBindings.findChildViewById(rootView, id);
      if (tvMegnevezes == null) {
        break missingId;
      }

      id = R.id.tvUtolsoLeltar;
      TextView tvUtolsoLeltar = ViewBindings.findChildViewById(rootView, id);
      if (tvUtolsoLeltar == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView fails this cast with ClassCastException instead of
      // the missing-view message.
      return new ItemKellekanyagBinding((MaterialCardView) rootView, statusIndicator, tvAllapot,
          tvMegnevezes, tvUtolsoLeltar);
    }
    // This yields, for example, "com.brasaren.app:id/tvAllapot" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
