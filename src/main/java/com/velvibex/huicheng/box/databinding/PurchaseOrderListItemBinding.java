/*
 * Binds a purchase order row and gives typed access to a status image and the two time labels, the
 * pay type label and the price label. Callers either inflate the row through the overloads, which
 * always end in bind, or pass an existing view straight to bind. bind checks seven children,
 * including views with IDs line and line2, and fails on the first one it cannot find; the
 * resulting holder never changes after construction.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class PurchaseOrderListItemBinding implements ViewBinding {
  /**
   * Root of the order row; bind casts to this type, so the layout must have a ConstraintLayout at
   * the top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView payStatus;

  @NonNull
  public final TextView payTime1;

  @NonNull
  public final TextView payTime2;

  @NonNull
  public final TextView payType;

  @NonNull
  public final TextView price;

  private PurchaseOrderListItemBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull View line2, @NonNull ImageView payStatus, @NonNull TextView payTime1,
      @NonNull TextView payTime2, @NonNull TextView payType, @NonNull TextView price) {
    this.rootView = rootView;
    this.payStatus = payStatus;
    this.payTime1 = payTime1;
    this.payTime2 = payTime2;
    this.payType = payType;
    this.price = price;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOrderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot build layout params for the row root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseOrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row root; the parent, if any, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.listitem_purchase_order_list, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // Checks run in the order line, line2, payStatus, payTime1, payTime2, payType, price. With
    // both line2 and price missing, only line2 is reported, because the block is left at the first
    // failure and missingId keeps that name.
    missingId: {
      missingId = "line";
      View line = rootView.findViewById(R.id.line);
      if (line == null) {
        break missingId;
      }

      missingId = "line2";
      View line2 = rootView.findViewById(R.id.line2);
      if (line2 == null) {
        break missingId;
      }

      missingId = "payStatus";
      ImageView payStatus = rootView.findViewById(R.id.pay_status);
      if (payStatus == null) {
        break missingId;
      }

      missingId = "payTime1";
      TextView payTime1 = rootView.findViewById(R.id.pay_time1);
      if (payTime1 == null) {
        break missingId;
      }

      missingId = "payTime2";
      TextView payTime2 = rootView.findViewById(R.id.pay_time2);
      if (payTime2 == null) {
        break missingId;
      }

      missingId = "payType";
      TextView payType = rootView.findViewById(R.id.pay_type);
      if (payType == null) {
        break missingId;
      }

      missingId = "price";
      TextView price = rootView.findViewById(R.id.price);
      if (price == null) {
        break missingId;
      }

      // All seven lookups passed; the cast throws ClassCastException if the row root is not a
      // ConstraintLayout.
      return new PurchaseOrderListItemBinding((ConstraintLayout) rootView, line, line2, payStatus,
          payTime1, payTime2, payType, price);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
