/*
 * Binds the fragment_support_platform layout, resolving two arrow image views and an ImageSwitcher
 * and exposing them with the root. inflate inflates the layout and passes the root to bind. bind
 * returns a binding only when all three IDs resolve, otherwise throwing a NullPointerException
 * that names the first missing view.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentSupportPlatformBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView arrowLeft;

  public final ImageView arrowRight;

  public final ImageSwitcher supportImage;

  private FragmentSupportPlatformBinding(ConstraintLayout rootView,
      ImageView arrowLeft, ImageView arrowRight,
      ImageSwitcher supportImage) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.supportImage = supportImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentSupportPlatformBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSupportPlatformBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from that parent
    // without adding it; addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_support_platform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSupportPlatformBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each search so the break reports the view that was not found. If
    // arrow_left is absent, the lookup stops at once and arrowLeft is reported, whatever the state
    // of the other two IDs.
    missingId: {
      missingId = "arrowLeft";
      ImageView arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
      if (arrowLeft == null) {
        break missingId;
      }

      missingId = "arrowRight";
      ImageView arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
      if (arrowRight == null) {
        break missingId;
      }

      missingId = "supportImage";
      // The cast requires the view under this ID to be an ImageSwitcher; another class throws
      // ClassCastException before the null check.
      ImageSwitcher supportImage = (ImageSwitcher) rootView.findViewById(R.id.support_image);
      if (supportImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws after all three lookups passed.
      return new FragmentSupportPlatformBinding((ConstraintLayout) rootView, arrowLeft, arrowRight,
          supportImage);
    }
    // Only a break reaches here; the message is the fixed prefix plus the view name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
