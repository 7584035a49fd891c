package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout dialog_error.
 */
public final class DialogErrorBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView confirm;
  public final TextView failureText;

  private DialogErrorBinding(LinearLayout rootView, TextView confirm, TextView failureText) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.failureText = failureText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static DialogErrorBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "confirm";
      TextView confirm = (TextView) rootView.findViewById(R.id.confirm);
      if (confirm == null) {
        break missingId;
      }

      missingId = "failureText";
      TextView failureText = (TextView) rootView.findViewById(R.id.failure_text);
      if (failureText == null) {
        break missingId;
      }

      return new DialogErrorBinding((LinearLayout) rootView, confirm, failureText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
