/*
 * Binds the fragment_purchase_order layout, resolving two arrow image views and an order
 * RecyclerView and exposing them with the root. inflate inflates the layout then calls bind. bind
 * throws a NullPointerException naming the first of the three IDs it cannot find, and otherwise
 * builds the binding.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentPurchaseOrderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView arrowLeft;

  public final ImageView arrowRight;

  public final RecyclerView orderListview;

  private FragmentPurchaseOrderBinding(ConstraintLayout rootView,
      ImageView arrowLeft, ImageView arrowRight,
      RecyclerView orderListview) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.orderListview = orderListview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentPurchaseOrderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPurchaseOrderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params since attachToRoot is false; the addView below
    // attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_purchase_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPurchaseOrderBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Each check sets missingId first, so the break hands the failing name to the throw. If
    // order_listview is the only absent ID, both arrow lookups succeed and orderListview is
    // reported.
    missingId: {
      missingId = "arrowLeft";
      ImageView arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
      if (arrowLeft == null) {
        break missingId;
      }

      missingId = "arrowRight";
      ImageView arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
      if (arrowRight == null) {
        break missingId;
      }

      missingId = "orderListview";
      // A view with this ID of any class other than RecyclerView fails this cast with
      // ClassCastException.
      RecyclerView orderListview = (RecyclerView) rootView.findViewById(R.id.order_listview);
      if (orderListview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; otherwise it throws even though all
      // three IDs were found.
      return new FragmentPurchaseOrderBinding((ConstraintLayout) rootView, arrowLeft, arrowRight,
          orderListview);
    }
    // Reached only by breaking out of the block above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
