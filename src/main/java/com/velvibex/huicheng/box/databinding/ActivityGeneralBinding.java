package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.widget.TitleLayout;
import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout activity_general.
 */
public final class ActivityGeneralBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout fragmentContainer;
  public final TitleLayout titleLayout;

  private ActivityGeneralBinding(LinearLayout rootView, FrameLayout fragmentContainer, TitleLayout titleLayout) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.titleLayout = titleLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGeneralBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGeneralBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout's own root comes back for bind to cast. Attaching
    // here would return the parent instead.
    View root = inflater.inflate(R.layout.activity_general, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static ActivityGeneralBinding bind(View rootView) {
    String missingId;
    // Each missing view breaks out of the block with missingId naming it; reaching the return
    // means both were found.
    missingId: {
      missingId = "fragmentContainer";
      FrameLayout fragmentContainer = (FrameLayout) rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      missingId = "titleLayout";
      TitleLayout titleLayout = (TitleLayout) rootView.findViewById(R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityGeneralBinding((LinearLayout) rootView, fragmentContainer, titleLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
