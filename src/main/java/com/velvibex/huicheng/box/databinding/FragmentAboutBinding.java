/*
 * Binds the fragment_about layout by looking up a logo, a name view and a version text view and
 * keeping the root and the version view. Both inflate overloads end in bind. bind returns a
 * binding only when all three IDs resolve, and otherwise throws naming the first one that is
 * missing.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.baselibrary.widget.CircleImageView;
import com.velvibex.huicheng.box.R;

public final class FragmentAboutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView version;

  private FragmentAboutBinding(ConstraintLayout rootView,
      CircleImageView aboutLogo, TextView aboutName, TextView version) {
    this.rootView = rootView;
    this.version = version;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAboutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the parent only supplies layout params; attaching is
    // done separately below when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAboutBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // The name is assigned before each lookup, so the break reports exactly the view whose search
    // returned null. With about_logo present and about_name absent, the message ends in aboutName.
    missingId: {
      missingId = "aboutLogo";
      // A view carrying this ID but of another class fails the cast with a ClassCastException
      // instead of reaching the null check.
      CircleImageView aboutLogo = (CircleImageView) rootView.findViewById(R.id.about_logo);
      if (aboutLogo == null) {
        break missingId;
      }

      missingId = "aboutName";
      TextView aboutName = (TextView) rootView.findViewById(R.id.about_name);
      if (aboutName == null) {
        break missingId;
      }

      missingId = "version";
      TextView version = (TextView) rootView.findViewById(R.id.version);
      if (version == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentAboutBinding((ConstraintLayout) rootView, aboutLogo, aboutName, version);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
