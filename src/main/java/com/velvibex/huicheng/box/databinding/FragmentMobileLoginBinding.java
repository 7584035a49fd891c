/*
 * Binds the fragment_mobile_loging layout by resolving ten child views, such as phone and code
 * inputs, buttons, agreement text views and two LinearLayout containers. It keeps the root and
 * seven of them as public fields. Both inflate overloads end in bind. bind checks the IDs one by
 * one in a fixed order and throws a NullPointerException naming the first one not found, so a
 * binding exists only when all ten resolve.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentMobileLoginBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView countryCode;

  public final Button getCode;

  public final Button mobileLoginBtn;

  public final EditText phoneNumberEdit;

  public final TextView privacyAgreement;

  public final TextView userAgreement;

  public final EditText verifyCodeEdit;

  /**
   * The constructor receives all ten looked-up views but assigns only the seven public fields plus
   * the root.
   */
  private FragmentMobileLoginBinding(ConstraintLayout rootView, TextView and,
      TextView countryCode, Button getCode,
      LinearLayout mobileLayout, Button mobileLoginBtn,
      EditText phoneNumberEdit, TextView privacyAgreement,
      TextView userAgreement, EditText verifyCodeEdit,
      LinearLayout verifyCodeLayout) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.getCode = getCode;
    this.mobileLoginBtn = mobileLoginBtn;
    this.phoneNumberEdit = phoneNumberEdit;
    this.privacyAgreement = privacyAgreement;
    this.userAgreement = userAgreement;
    this.verifyCodeEdit = verifyCodeEdit;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentMobileLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMobileLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params; a non-null parent is needed
    // only when attachToParent is true, where addView is called on it.
    View root = inflater.inflate(R.layout.fragment_mobile_loging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMobileLoginBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each of the ten lookups, so a break reports the view whose search
    // returned null. Order matters for the message: if both get_code and verify_code_edit are
    // absent, getCode is reported because it is checked third and verifyCodeEdit ninth.
    missingId: {
      missingId = "and";
      TextView and = (TextView) rootView.findViewById(R.id.and);
      if (and == null) {
        break missingId;
      }

      missingId = "countryCode";
      TextView countryCode = (TextView) rootView.findViewById(R.id.country_code);
      if (countryCode == null) {
        break missingId;
      }

      missingId = "getCode";
      Button getCode = (Button) rootView.findViewById(R.id.get_code);
      if (getCode == null) {
        break missingId;
      }

      missingId = "mobileLayout";
      LinearLayout mobileLayout = (LinearLayout) rootView.findViewById(R.id.mobile_layout);
      if (mobileLayout == null) {
        break missingId;
      }

      missingId = "mobileLoginBtn";
      Button mobileLoginBtn = (Button) rootView.findViewById(R.id.mobile_login_btn);
      if (mobileLoginBtn == null) {
        break missingId;
      }

      missingId = "phoneNumberEdit";
      // An EditText cast: a view found under this ID but of another class throws
      // ClassCastException instead of reaching the null check.
      EditText phoneNumberEdit = (EditText) rootView.findViewById(R.id.phone_number_edit);
      if (phoneNumberEdit == null) {
        break missingId;
      }

      missingId = "privacyAgreement";
      TextView privacyAgreement = (TextView) rootView.findViewById(R.id.privacy_agreement);
      if (privacyAgreement == null) {
        break missingId;
      }

      missingId = "userAgreement";
      TextView userAgreement = (TextView) rootView.findViewById(R.id.user_agreement);
      if (userAgreement == null) {
        break missingId;
      }

      missingId = "verifyCodeEdit";
      EditText verifyCodeEdit = (EditText) rootView.findViewById(R.id.verify_code_edit);
      if (verifyCodeEdit == null) {
        break missingId;
      }

      missingId = "verifyCodeLayout";
      // The last of the ten checks; passing it means every earlier lookup also succeeded.
      LinearLayout verifyCodeLayout = (LinearLayout) rootView.findViewById(R.id.verify_code_layout);
      if (verifyCodeLayout == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root fails the cast after all ten
      // lookups have passed.
      return new FragmentMobileLoginBinding((ConstraintLayout) rootView, and, countryCode, getCode,
          mobileLayout, mobileLoginBtn, phoneNumberEdit, privacyAgreement, userAgreement,
          verifyCodeEdit, verifyCodeLayout);
    }
    // The message is the fixed prefix concatenated with the view name, for example one ending in
    // verifyCodeLayout when only verify_code_layout is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
