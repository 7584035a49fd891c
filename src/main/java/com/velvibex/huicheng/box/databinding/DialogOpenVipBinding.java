package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout dialog_open_vip.
 */
public final class DialogOpenVipBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView openVip;

  private DialogOpenVipBinding(LinearLayout rootView, TextView openVip) {
    this.rootView = rootView;
    this.openVip = openVip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogOpenVipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogOpenVipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_open_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static DialogOpenVipBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "openVip";
      TextView openVip = (TextView) rootView.findViewById(R.id.open_vip);
      if (openVip == null) {
        break missingId;
      }

      return new DialogOpenVipBinding((LinearLayout) rootView, openVip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
