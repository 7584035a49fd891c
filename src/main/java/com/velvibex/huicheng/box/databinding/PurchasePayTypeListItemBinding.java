/*
 * Binds a payment type row whose root is a RelativeLayout, exposing an arrow image, a LinearLayout
 * container, an icon and a name label. inflate builds the row from its layout and delegates to
 * bind. bind resolves the four children once, so code reusing the row reads the fields without
 * further lookups.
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

public final class PurchasePayTypeListItemBinding implements ViewBinding {
  /**
   * The root type is RelativeLayout here rather than ConstraintLayout, so getRoot returns that
   * type and bind casts to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout focusItem;

  @NonNull
  public final ImageView payIcon;

  @NonNull
  public final TextView payName;

  private PurchasePayTypeListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout focusItem, @NonNull ImageView payIcon, @NonNull TextView payName) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.focusItem = focusItem;
    this.payIcon = payIcon;
    this.payName = payName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchasePayTypeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the row root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchasePayTypeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row itself and not the parent.
    View root = inflater.inflate(R.layout.listitem_purchase_pay_type, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchasePayTypeListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // findViewById searches only this root and its descendants, so IDs shared with other row
    // layouts resolve within this row. The first missing view stops the block and its name goes
    // into the message.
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

      missingId = "payIcon";
      ImageView payIcon = rootView.findViewById(R.id.pay_icon);
      if (payIcon == null) {
        break missingId;
      }

      missingId = "payName";
      TextView payName = rootView.findViewById(R.id.pay_name);
      if (payName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if a layout with another root type is passed in.
      return new PurchasePayTypeListItemBinding((RelativeLayout) rootView, arrow, focusItem,
          payIcon, payName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
