/*
 * Binds a LinearLayout row holding a top and a bottom text view. Inflating item_leltar_item goes
 * through bind, which requires both children and casts the root to LinearLayout before storing the
 * three references in final fields.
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

public final class ItemLeltarItemBinding implements ViewBinding {
  /**
   * The same object that bind received; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvTop;

  private ItemLeltarItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBottom,
      @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.tvBottom = tvBottom;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeltarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeltarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_leltar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeltarItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // tvBottom is checked before tvTop, so when both are missing the exception names tvBottom.
    missingId: {
      id = R.id.tvBottom;
      TextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // A root of any other view type fails this cast with ClassCastException, not with the
      // missing-view message below.
      return new ItemLeltarItemBinding((LinearLayout) rootView, tvBottom, tvTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
