/*
 * Binds the user center screen layout, giving typed access to its phone label, login and logout
 * text views, purchase label, item container and info label. The three-argument inflate suits a
 * fragment container: passing the container with attachToParent false gives the root proper layout
 * params without adding it. bind resolves all six children once; the holder keeps them in final
 * fields, and getRoot returns the view to show.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class UserCenterFragmentBinding implements ViewBinding {
  /**
   * bind casts to this type, so the screen layout must have a ConstraintLayout at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView loggedPhone;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView logoutBtn;

  @NonNull
  public final TextView purchaseVip;

  /**
   * Held as a LinearLayout rather than a text view, so callers can add child views to it at run
   * time.
   */
  @NonNull
  public final LinearLayout userCenterItemContainer;

  @NonNull
  public final TextView vipInfo;

  private UserCenterFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView loggedPhone, @NonNull TextView login, @NonNull TextView logoutBtn,
      @NonNull TextView purchaseVip, @NonNull LinearLayout userCenterItemContainer,
      @NonNull TextView vipInfo) {
    this.rootView = rootView;
    this.loggedPhone = loggedPhone;
    this.login = login;
    this.logoutBtn = logoutBtn;
    this.purchaseVip = purchaseVip;
    this.userCenterItemContainer = userCenterItemContainer;
    this.vipInfo = vipInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container supplies layout params for the screen root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the method returns the screen root; attaching, if requested,
    // happens below.
    View root = inflater.inflate(R.layout.fragment_user_center, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // Lookups run in field order, and the first missing one breaks out with its name. For example,
    // a layout without the logout view fails with "Missing required view with ID: logoutBtn" even
    // if later views exist.
    missingId: {
      missingId = "loggedPhone";
      TextView loggedPhone = rootView.findViewById(R.id.logged_phone);
      if (loggedPhone == null) {
        break missingId;
      }

      missingId = "login";
      TextView login = rootView.findViewById(R.id.login);
      if (login == null) {
        break missingId;
      }

      missingId = "logoutBtn";
      TextView logoutBtn = rootView.findViewById(R.id.logout_btn);
      if (logoutBtn == null) {
        break missingId;
      }

      missingId = "purchaseVip";
      TextView purchaseVip = rootView.findViewById(R.id.purchase_vip);
      if (purchaseVip == null) {
        break missingId;
      }

      missingId = "userCenterItemContainer";
      LinearLayout userCenterItemContainer = rootView.findViewById(R.id.user_center_item_container);
      if (userCenterItemContainer == null) {
        break missingId;
      }

      missingId = "vipInfo";
      TextView vipInfo = rootView.findViewById(R.id.vip_info);
      if (vipInfo == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new UserCenterFragmentBinding((ConstraintLayout) rootView, loggedPhone, login,
          logoutBtn, purchaseVip, userCenterItemContainer, vipInfo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
