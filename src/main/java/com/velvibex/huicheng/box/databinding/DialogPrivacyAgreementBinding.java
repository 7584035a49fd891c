package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout dialog_privacy_agreement.
 */
public final class DialogPrivacyAgreementBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView agree;
  public final TextView disagree;
  public final TextView readPrivacyAgreement;

  private DialogPrivacyAgreementBinding(LinearLayout rootView, TextView agree, TextView disagree, TextView readPrivacyAgreement) {
    this.rootView = rootView;
    this.agree = agree;
    this.disagree = disagree;
    this.readPrivacyAgreement = readPrivacyAgreement;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogPrivacyAgreementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogPrivacyAgreementBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_privacy_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static DialogPrivacyAgreementBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "agree";
      TextView agree = (TextView) rootView.findViewById(R.id.agree);
      if (agree == null) {
        break missingId;
      }

      missingId = "disagree";
      TextView disagree = (TextView) rootView.findViewById(R.id.disagree);
      if (disagree == null) {
        break missingId;
      }

      missingId = "readPrivacyAgreement";
      TextView readPrivacyAgreement = (TextView) rootView.findViewById(R.id.read_privacy_agreement);
      if (readPrivacyAgreement == null) {
        break missingId;
      }

      return new DialogPrivacyAgreementBinding((LinearLayout) rootView, agree, disagree, readPrivacyAgreement);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
