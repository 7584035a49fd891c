package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout dialog_vip_experience_time.
 */
public final class DialogVipExperienceTimeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView getVip;

  private DialogVipExperienceTimeBinding(LinearLayout rootView, TextView getVip) {
    this.rootView = rootView;
    this.getVip = getVip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogVipExperienceTimeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogVipExperienceTimeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_vip_experience_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static DialogVipExperienceTimeBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "getVip";
      TextView getVip = (TextView) rootView.findViewById(R.id.get_vip);
      if (getVip == null) {
        break missingId;
      }

      return new DialogVipExperienceTimeBinding((LinearLayout) rootView, getVip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
