package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout activity_splash.
 */
public final class ActivitySplashBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView countdownText;
  public final View privacyAgreementLayout;

  private ActivitySplashBinding(FrameLayout rootView, TextView countdownText, View privacyAgreementLayout) {
    this.rootView = rootView;
    this.countdownText = countdownText;
    this.privacyAgreementLayout = privacyAgreementLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static ActivitySplashBinding bind(View rootView) {
    String missingId;
    // The views are checked in field order; the first one not found names the exception.
    missingId: {
      missingId = "countdownText";
      TextView countdownText = (TextView) rootView.findViewById(R.id.countdown_text);
      if (countdownText == null) {
        break missingId;
      }

      missingId = "privacyAgreementLayout";
      // Kept as a plain View, so any view type with this id is accepted.
      View privacyAgreementLayout = rootView.findViewById(R.id.privacy_agreement_layout);
      if (privacyAgreementLayout == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, countdownText, privacyAgreementLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
