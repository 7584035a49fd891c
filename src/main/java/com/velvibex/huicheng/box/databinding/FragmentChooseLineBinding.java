/*
 * Binds the fragment_choose_line layout, whose root is a RelativeLayout, after verifying five
 * child views by ID. It exposes the node RecyclerView and the node Switch to callers. inflate
 * delegates to bind. bind walks the IDs in a fixed order and, at the first absent one, stops and
 * throws a NullPointerException that names it.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentChooseLineBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RecyclerView nodeListview;

  public final Switch nodeSwitch;

  private FragmentChooseLineBinding(RelativeLayout rootView,
      TextView autoSelectNode, View line, LinearLayout listTitle,
      RecyclerView nodeListview, Switch nodeSwitch) {
    this.rootView = rootView;
    this.nodeListview = nodeListview;
    this.nodeSwitch = nodeSwitch;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentChooseLineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentChooseLineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root get layout params sized for that
    // parent without being added to it yet.
    View root = inflater.inflate(R.layout.fragment_choose_line, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentChooseLineBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set ahead of every lookup, so whichever check breaks leaves the name of that
    // view for the throw. If only node_switch is absent, four lookups succeed first and the
    // message ends in nodeSwitch.
    missingId: {
      missingId = "autoSelectNode";
      TextView autoSelectNode = (TextView) rootView.findViewById(R.id.auto_select_node);
      if (autoSelectNode == null) {
        break missingId;
      }

      missingId = "line";
      // No cast here, so any view type with this ID passes; only absence fails.
      View line = rootView.findViewById(R.id.line);
      if (line == null) {
        break missingId;
      }

      missingId = "listTitle";
      LinearLayout listTitle = (LinearLayout) rootView.findViewById(R.id.list_title);
      if (listTitle == null) {
        break missingId;
      }

      missingId = "nodeListview";
      RecyclerView nodeListview = (RecyclerView) rootView.findViewById(R.id.node_listview);
      if (nodeListview == null) {
        break missingId;
      }

      missingId = "nodeSwitch";
      Switch nodeSwitch = (Switch) rootView.findViewById(R.id.node_switch);
      if (nodeSwitch == null) {
        break missingId;
      }

      // The root cast to RelativeLayout throws ClassCastException for any other root type, even
      // after all five IDs resolve.
      return new FragmentChooseLineBinding((RelativeLayout) rootView, autoSelectNode, line,
          listTitle, nodeListview, nodeSwitch);
    }
    // Only reachable by a break out of the block above, since the successful path returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
