/*
 * Binds a product row whose root is a RelativeLayout and exposes an arrow image, a LinearLayout
 * container, a name label and a price label. Both inflate overloads end in bind, which resolves
 * each of the four children once and either returns a filled holder or throws naming the first
 * view it could not find.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class PurchaseProductListItemBinding implements ViewBinding {
  /**
   * bind casts the root to this type, so the layout must have a RelativeLayout at the top.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout focusItem;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  private PurchaseProductListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout focusItem, @NonNull TextView name, @NonNull TextView price) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.focusItem = focusItem;
    this.name = name;
    this.price = price;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container from which to derive layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the result is the row root; a supplied parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.listitem_purchase_product, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseProductListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // Lookups run arrow, focusItem, name, price. For example, a layout lacking the price view
    // fails after three successful lookups with a message ending in price.
    missingId: {
      missingId = "arrow";
      ImageView arrow = rootView.findViewById(R.id.arrow);
      if (arrow == null) {
        break missingId;
      }

      missingId = "focusItem";
      LinearLayout focusItem = rootView.findViewById(R.id.focus_item);
      if (focusItem == null) {
        break missingId;
      }

      missingId = "name";
      TextView name = rootView.findViewById(R.id.name);
      if (name == null) {
        break missingId;
      }

      missingId = "price";
      TextView price = rootView.findViewById(R.id.price);
      if (price == null) {
        break missingId;
      }

      // Reached only when all four views exist; a non-RelativeLayout root throws
      // ClassCastException at the cast.
      return new PurchaseProductListItemBinding((RelativeLayout) rootView, arrow, focusItem, name,
          price);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
