/*
 * Binds the fragment_developer layout by resolving eight child views, four text views and three
 * buttons among them, and storing all of them as public fields alongside the root. Callers inflate
 * through either overload or call bind on an existing root. bind fails fast: the first ID that
 * resolves to null stops the lookups and produces a NullPointerException whose message names it.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Every field is final and set once in the constructor, so a binding always refers to the views
 * found when bind ran.
 */
public final class FragmentDeveloperBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView buildInfo;

  public final TextView channelName;

  public final Button clear;

  public final Button debugMode;

  public final Button env;

  public final TextView isJenkins;

  public final TextView packageName;

  public final TextView tgyId;

  private FragmentDeveloperBinding(ConstraintLayout rootView, TextView buildInfo,
      TextView channelName, Button clear, Button debugMode,
      Button env, TextView isJenkins, TextView packageName,
      TextView tgyId) {
    this.rootView = rootView;
    this.buildInfo = buildInfo;
    this.channelName = channelName;
    this.clear = clear;
    this.debugMode = debugMode;
    this.env = env;
    this.isJenkins = isJenkins;
    this.packageName = packageName;
    this.tgyId = tgyId;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentDeveloperBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeveloperBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachToRoot false means
    // attaching happens below and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDeveloperBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups go in the order buildInfo, channelName, clear, debugMode, env, isJenkins,
    // packageName, tgyId, each setting missingId first. If channel_name and env are both absent,
    // the break at channelName happens first, so channelName is the name reported.
    missingId: {
      missingId = "buildInfo";
      TextView buildInfo = (TextView) rootView.findViewById(R.id.build_info);
      if (buildInfo == null) {
        break missingId;
      }

      missingId = "channelName";
      TextView channelName = (TextView) rootView.findViewById(R.id.channel_name);
      if (channelName == null) {
        break missingId;
      }

      missingId = "clear";
      // A view with this ID that is not a Button fails this cast with ClassCastException before
      // the null check; the same holds for each typed lookup.
      Button clear = (Button) rootView.findViewById(R.id.clear);
      if (clear == null) {
        break missingId;
      }

      missingId = "debugMode";
      Button debugMode = (Button) rootView.findViewById(R.id.debug_mode);
      if (debugMode == null) {
        break missingId;
      }

      missingId = "env";
      Button env = (Button) rootView.findViewById(R.id.env);
      if (env == null) {
        break missingId;
      }

      missingId = "isJenkins";
      TextView isJenkins = (TextView) rootView.findViewById(R.id.is_jenkins);
      if (isJenkins == null) {
        break missingId;
      }

      missingId = "packageName";
      TextView packageName = (TextView) rootView.findViewById(R.id.package_name);
      if (packageName == null) {
        break missingId;
      }

      missingId = "tgyId";
      TextView tgyId = (TextView) rootView.findViewById(R.id.tgy_id);
      if (tgyId == null) {
        break missingId;
      }

      // Only reached after all eight lookups returned non-null; the root must also be a
      // ConstraintLayout for the cast to succeed.
      return new FragmentDeveloperBinding((ConstraintLayout) rootView, buildInfo, channelName,
          clear, debugMode, env, isJenkins, packageName, tgyId);
    }
    // The message is the fixed prefix joined to the view name, for example one ending in debugMode
    // when debug_mode is not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
