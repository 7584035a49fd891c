/*
 * Binds the VIP purchase screen: an account label, a RelativeLayout payment area, a LinearLayout
 * success container, two RecyclerViews and a QR image. inflate creates the layout and bind
 * resolves all six children, so screen code can configure both lists and the image through the
 * fields. Nothing here sets adapters or layout managers on the lists, which a RecyclerView needs
 * before it shows items.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class VipPurchaseFragmentBinding implements ViewBinding {
  /**
   * bind casts to this type, so the screen layout must have a ConstraintLayout at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final RelativeLayout payLayout;

  @NonNull
  public final LinearLayout paySuccess;

  /**
   * One of two RecyclerViews in this screen; each needs its own adapter, since bind only locates
   * the views.
   */
  @NonNull
  public final RecyclerView payTypeListview;

  @NonNull
  public final RecyclerView productListview;

  @NonNull
  public final ImageView qrCode;

  private VipPurchaseFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView account,
      @NonNull RelativeLayout payLayout, @NonNull LinearLayout paySuccess,
      @NonNull RecyclerView payTypeListview, @NonNull RecyclerView productListview,
      @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.account = account;
    this.payLayout = payLayout;
    this.paySuccess = paySuccess;
    this.payTypeListview = payTypeListview;
    this.productListview = productListview;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipPurchaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the screen root from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipPurchaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the screen root; a supplied parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_vip_purchase, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipPurchaseFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // Each lookup sets missingId before searching, so a failure reports the view being sought at
    // that moment. For example, if product_listview is absent, the message ends with
    // productListview, and qr_code is never looked up.
    missingId: {
      missingId = "account";
      TextView account = rootView.findViewById(R.id.account);
      if (account == null) {
        break missingId;
      }

      missingId = "payLayout";
      RelativeLayout payLayout = rootView.findViewById(R.id.pay_layout);
      if (payLayout == null) {
        break missingId;
      }

      missingId = "paySuccess";
      LinearLayout paySuccess = rootView.findViewById(R.id.pay_success);
      if (paySuccess == null) {
        break missingId;
      }

      missingId = "payTypeListview";
      RecyclerView payTypeListview = rootView.findViewById(R.id.pay_type_listview);
      if (payTypeListview == null) {
        break missingId;
      }

      missingId = "productListview";
      RecyclerView productListview = rootView.findViewById(R.id.product_listview);
      if (productListview == null) {
        break missingId;
      }

      missingId = "qrCode";
      ImageView qrCode = rootView.findViewById(R.id.qr_code);
      if (qrCode == null) {
        break missingId;
      }

      // Reached only when every view exists; a root of another type throws ClassCastException at
      // the cast.
      return new VipPurchaseFragmentBinding((ConstraintLayout) rootView, account, payLayout,
          paySuccess, payTypeListview, productListview, qrCode);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
