/*
 * Wraps the view tree of the dialog_vpn_permission layout after checking that its four required
 * text views exist. Both inflate overloads inflate the layout and then hand the root to bind.
 * Callers that already hold an inflated root can call bind directly. bind either returns a binding
 * that exposes the root and the retry view, or throws a NullPointerException naming the first view
 * it could not find.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class DialogVpnPermissionBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView retryVpnPermission;

  private DialogVpnPermissionBinding(ConstraintLayout rootView,
      TextView centerLine, TextView failureText, TextView failureText2,
      TextView retryVpnPermission) {
    this.rootView = rootView;
    this.retryVpnPermission = retryVpnPermission;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, so the root's own layout
   * attributes from the XML are not turned into params here.
   */
  public static DialogVpnPermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogVpnPermissionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with a non-null parent but attachToRoot false lets the inflater build layout
    // params from the parent without adding the view; the addView below then attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.dialog_vpn_permission, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogVpnPermissionBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Each lookup sets missingId before it searches, so a break out of this labeled block carries
    // the failing name down to the throw. Lookups run in a fixed order; if both center_line and
    // failure_text are absent, centerLine is reported.
    missingId: {
      missingId = "centerLine";
      TextView centerLine = (TextView) rootView.findViewById(R.id.center_line);
      if (centerLine == null) {
        break missingId;
      }

      missingId = "failureText";
      TextView failureText = (TextView) rootView.findViewById(R.id.failure_text);
      if (failureText == null) {
        break missingId;
      }

      missingId = "failureText2";
      TextView failureText2 = (TextView) rootView.findViewById(R.id.failure_text2);
      if (failureText2 == null) {
        break missingId;
      }

      missingId = "retryVpnPermission";
      TextView retryVpnPermission = (TextView) rootView.findViewById(R.id.retry_vpn_permission);
      if (retryVpnPermission == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException even when all four IDs were found.
      return new DialogVpnPermissionBinding((ConstraintLayout) rootView, centerLine, failureText,
          failureText2, retryVpnPermission);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
