/*
 * Binds the fragment_message_announcement layout, checking for two arrow image views and a message
 * RecyclerView and exposing all three with the root. inflate inflates the layout and delegates to
 * bind. bind returns a binding only if each ID resolves, otherwise throwing with the first missing
 * view's name.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentMessageAnnouncementBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView arrowLeft;

  public final ImageView arrowRight;

  public final RecyclerView messageListview;

  private FragmentMessageAnnouncementBinding(ConstraintLayout rootView,
      ImageView arrowLeft, ImageView arrowRight,
      RecyclerView messageListview) {
    this.rootView = rootView;
    this.arrowLeft = arrowLeft;
    this.arrowRight = arrowRight;
    this.messageListview = messageListview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentMessageAnnouncementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMessageAnnouncementBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes layout params; the separate addView below
    // attaches the root when requested and needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_message_announcement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMessageAnnouncementBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Because missingId is overwritten right before each lookup, a break always leaves the name of
    // the view that failed. With arrow_left present and arrow_right absent, the reported name is
    // arrowRight and the RecyclerView is never searched.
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

      missingId = "messageListview";
      // A view with this ID that is not a RecyclerView fails the cast with ClassCastException
      // rather than being reported as missing.
      RecyclerView messageListview = (RecyclerView) rootView.findViewById(R.id.message_listview);
      if (messageListview == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; other root types throw here.
      return new FragmentMessageAnnouncementBinding((ConstraintLayout) rootView, arrowLeft,
          arrowRight, messageListview);
    }
    // Reached only through a break, since success returns from inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
