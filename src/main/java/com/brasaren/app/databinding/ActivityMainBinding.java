/*
 * Binds the views of the activity_main layout into typed final fields, so callers reach them
 * without repeated lookups. Callers either use inflate, which builds the tree and passes its root
 * to bind, or call bind on a tree they already have. bind resolves every required id in a fixed
 * order and calls the private constructor only when all of them are found. The four card fields
 * hold nested MainMenuCardBinding objects built from the card views, and drawerLayout is the root
 * itself rather than a child.
 */
package com.brasaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasaren.app.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Always the same object as drawerLayout, because bind casts the root it was given and passes it
   * for both parameters.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView badgeNotif;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final FrameLayout btnNotif;

  /**
   * A nested binding over the card's own subtree, so the card's inner views are reached through
   * this object and have no fields here.
   */
  @NonNull
  public final MainMenuCardBinding cardBoxManagement;

  @NonNull
  public final MainMenuCardBinding cardInventory;

  @NonNull
  public final MainMenuCardBinding cardSupplyInventory;

  @NonNull
  public final MainMenuCardBinding cardTimePortalBookings;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout headerBar;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView headerUserName;

  @NonNull
  public final ScrollView mainContent;

  @NonNull
  public final NavigationView navView;

  /**
   * Private, so an instance exists only after bind has found every view. Each field is assigned
   * once here and never changes.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView badgeNotif,
      @NonNull ImageButton btnMenu, @NonNull FrameLayout btnNotif,
      @NonNull MainMenuCardBinding cardBoxManagement, @NonNull MainMenuCardBinding cardInventory,
      @NonNull MainMenuCardBinding cardSupplyInventory,
      @NonNull MainMenuCardBinding cardTimePortalBookings,
      @NonNull LinearLayout contentContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout headerBar, @NonNull TextView headerTitle,
      @NonNull TextView headerUserName, @NonNull ScrollView mainContent,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.badgeNotif = badgeNotif;
    this.btnMenu = btnMenu;
    this.btnNotif = btnNotif;
    this.cardBoxManagement = cardBoxManagement;
    this.cardInventory = cardInventory;
    this.cardSupplyInventory = cardSupplyInventory;
    this.cardTimePortalBookings = cardTimePortalBookings;
    this.contentContainer = contentContainer;
    this.drawerLayout = drawerLayout;
    this.headerBar = headerBar;
    this.headerTitle = headerTitle;
    this.headerUserName = headerUserName;
    this.mainContent = mainContent;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater uses parent only for layout params and the
    // view is added by hand below. When attachToParent is true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the block it still holds the id of the view
    // that was not found.
    int id;
    // Every null lookup breaks out of this labelled block to the shared exception below, and full
    // success returns from inside it. Lookups run in field order, so if both btnMenu and navView
    // are absent, the error names btnMenu.
    missingId: {
      id = R.id.badgeNotif;
      TextView badgeNotif = ViewBindings.findChildViewById(rootView, id);
      if (badgeNotif == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnNotif;
      FrameLayout btnNotif = ViewBindings.findChildViewById(rootView, id);
      if (btnNotif == null) {
        break missingId;
      }

      id = R.id.cardBoxManagement;
      View cardBoxManagement = ViewBindings.findChildViewById(rootView, id);
      if (cardBoxManagement == null) {
        break missingId;
      }
      // Binding the card here means a card with incomplete inner views fails during this call, and
      // that failure propagates out of bind unchanged.
      MainMenuCardBinding binding_cardBoxManagement = MainMenuCardBinding.bind(cardBoxManagement);

      id = R.id.cardInventory;
      View cardInventory = ViewBindings.findChildViewById(rootView, id);
      if (cardInventory == null) {
        break missingId;
      }
      MainMenuCardBinding binding_cardInventory = MainMenuCardBinding.bind(cardInventory);

      id = R.id.cardSupplyInventory;
      View cardSupplyInventory = ViewBindings.findChildViewById(rootView, id);
      if (cardSupplyInventory == null) {
        break missingId;
      }
      MainMenuCardBinding binding_cardSupplyInventory = MainMenuCardBinding.bind(cardSupplyInventory);

      id = R.id.cardTimePortalBookings;
      View cardTimePortalBookings = ViewBindings.findChildViewById(rootView, id);
      if (cardTimePortalBookings == null) {
        break missingId;
      }
      MainMenuCardBinding binding_cardTimePortalBookings = MainMenuCardBinding.bind(cardTimePortalBookings);

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The drawer is the root itself, so it needs no lookup or null check. A root of another type
      // fails this cast with ClassCastException instead of the missing-view error, and only after
      // the earlier lookups have succeeded.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.headerBar;
      LinearLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.headerUserName;
      TextView headerUserName = ViewBindings.findChildViewById(rootView, id);
      if (headerUserName == null) {
        break missingId;
      }

      id = R.id.mainContent;
      ScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, badgeNotif, btnMenu, btnNotif,
          binding_cardBoxManagement, binding_cardInventory, binding_cardSupplyInventory,
          binding_cardTimePortalBookings, contentContainer, drawerLayout, headerBar, headerTitle,
          headerUserName, mainContent, navView);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry. The
    // message then names the view, for example ending in id/headerTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
