/*
 * Binds the fragment_tp layout, the largest tree here, by resolving eighteen child views and
 * keeping the root plus sixteen of them as public fields. The views include start containers,
 * background views, progress and success text, a loading image and a nested ConstraintLayout. Both
 * inflate overloads end in bind. bind checks the IDs in one fixed sequence and stops at the first
 * one that is absent, throwing a NullPointerException with its name. A binding therefore exists
 * only when all eighteen views are present.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * All fields are final and assigned once in the constructor, so they keep pointing at the views
 * found when bind ran.
 */
public final class FragmentTpBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView chooseNode;

  public final View freeBg;

  public final RelativeLayout freeTp;

  public final LinearLayout freeTpStart;

  public final TextView stopTp;

  public final RelativeLayout tpAnimLayout;

  public final ImageView tpLoading;

  public final TextView tpProgressTv;

  public final ImageView tpSuccessIcon;

  public final LinearLayout tpSuccessLayout;

  public final TextView tpSuccessTime;

  public final TextView tpSuccessTv;

  public final ConstraintLayout tpingLayout;

  public final View vipBg;

  public final RelativeLayout vipTp;

  public final LinearLayout vipTpStart;

  /**
   * The constructor receives all eighteen looked-up views; free and vip are passed in but have no
   * field to be stored in.
   */
  private FragmentTpBinding(ConstraintLayout rootView, TextView chooseNode,
      TextView free, View freeBg, RelativeLayout freeTp,
      LinearLayout freeTpStart, TextView stopTp,
      RelativeLayout tpAnimLayout, ImageView tpLoading,
      TextView tpProgressTv, ImageView tpSuccessIcon,
      LinearLayout tpSuccessLayout, TextView tpSuccessTime,
      TextView tpSuccessTv, ConstraintLayout tpingLayout, TextView vip,
      View vipBg, RelativeLayout vipTp, LinearLayout vipTpStart) {
    this.rootView = rootView;
    this.chooseNode = chooseNode;
    this.freeBg = freeBg;
    this.freeTp = freeTp;
    this.freeTpStart = freeTpStart;
    this.stopTp = stopTp;
    this.tpAnimLayout = tpAnimLayout;
    this.tpLoading = tpLoading;
    this.tpProgressTv = tpProgressTv;
    this.tpSuccessIcon = tpSuccessIcon;
    this.tpSuccessLayout = tpSuccessLayout;
    this.tpSuccessTime = tpSuccessTime;
    this.tpSuccessTv = tpSuccessTv;
    this.tpingLayout = tpingLayout;
    this.vipBg = vipBg;
    this.vipTp = vipTp;
    this.vipTpStart = vipTpStart;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentTpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTpBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching happens below
    // when attachToParent is true, and that path requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tp, parent, false);
    // Without this branch, a caller passing attachToParent true would get a root that was never
    // added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTpBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each of the eighteen lookups, so a break leaves the failing name for
    // the throw. For example, if only vip_bg is absent, the fifteen lookups before it succeed and
    // vipBg is reported, so vip_tp and vip_tp_start are never searched.
    missingId: {
      missingId = "chooseNode";
      TextView chooseNode = (TextView) rootView.findViewById(R.id.choose_node);
      if (chooseNode == null) {
        break missingId;
      }

      missingId = "free";
      TextView free = (TextView) rootView.findViewById(R.id.free);
      if (free == null) {
        break missingId;
      }

      missingId = "freeBg";
      // Uncast lookup: any view type with this ID is accepted, and only absence fails; vip_bg
      // below is handled the same way.
      View freeBg = rootView.findViewById(R.id.free_bg);
      if (freeBg == null) {
        break missingId;
      }

      missingId = "freeTp";
      RelativeLayout freeTp = (RelativeLayout) rootView.findViewById(R.id.free_tp);
      if (freeTp == null) {
        break missingId;
      }

      missingId = "freeTpStart";
      LinearLayout freeTpStart = (LinearLayout) rootView.findViewById(R.id.free_tp_start);
      if (freeTpStart == null) {
        break missingId;
      }

      missingId = "stopTp";
      TextView stopTp = (TextView) rootView.findViewById(R.id.stop_tp);
      if (stopTp == null) {
        break missingId;
      }

      missingId = "tpAnimLayout";
      RelativeLayout tpAnimLayout = (RelativeLayout) rootView.findViewById(R.id.tp_anim_layout);
      if (tpAnimLayout == null) {
        break missingId;
      }

      missingId = "tpLoading";
      ImageView tpLoading = (ImageView) rootView.findViewById(R.id.tp_loading);
      if (tpLoading == null) {
        break missingId;
      }

      missingId = "tpProgressTv";
      TextView tpProgressTv = (TextView) rootView.findViewById(R.id.tp_progress_tv);
      if (tpProgressTv == null) {
        break missingId;
      }

      missingId = "tpSuccessIcon";
      ImageView tpSuccessIcon = (ImageView) rootView.findViewById(R.id.tp_success_icon);
      if (tpSuccessIcon == null) {
        break missingId;
      }

      missingId = "tpSuccessLayout";
      LinearLayout tpSuccessLayout = (LinearLayout) rootView.findViewById(R.id.tp_success_layout);
      if (tpSuccessLayout == null) {
        break missingId;
      }

      missingId = "tpSuccessTime";
      TextView tpSuccessTime = (TextView) rootView.findViewById(R.id.tp_success_time);
      if (tpSuccessTime == null) {
        break missingId;
      }

      missingId = "tpSuccessTv";
      TextView tpSuccessTv = (TextView) rootView.findViewById(R.id.tp_success_tv);
      if (tpSuccessTv == null) {
        break missingId;
      }

      missingId = "tpingLayout";
      // This nested ConstraintLayout is looked up by its own ID, separately from the root, which
      // is cast to ConstraintLayout only at construction.
      ConstraintLayout tpingLayout = (ConstraintLayout) rootView.findViewById(R.id.tping_layout);
      if (tpingLayout == null) {
        break missingId;
      }

      missingId = "vip";
      TextView vip = (TextView) rootView.findViewById(R.id.vip);
      if (vip == null) {
        break missingId;
      }

      missingId = "vipBg";
      View vipBg = rootView.findViewById(R.id.vip_bg);
      if (vipBg == null) {
        break missingId;
      }

      missingId = "vipTp";
      RelativeLayout vipTp = (RelativeLayout) rootView.findViewById(R.id.vip_tp);
      if (vipTp == null) {
        break missingId;
      }

      missingId = "vipTpStart";
      LinearLayout vipTpStart = (LinearLayout) rootView.findViewById(R.id.vip_tp_start);
      if (vipTpStart == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null; the root must still be a
      // ConstraintLayout for the cast to succeed.
      return new FragmentTpBinding((ConstraintLayout) rootView, chooseNode, free, freeBg, freeTp,
          freeTpStart, stopTp, tpAnimLayout, tpLoading, tpProgressTv, tpSuccessIcon,
          tpSuccessLayout, tpSuccessTime, tpSuccessTv, tpingLayout, vip, vipBg, vipTp, vipTpStart);
    }
    // The message joins the fixed prefix with the view name, for example one ending in tpingLayout
    // when tping_layout is the first ID not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
