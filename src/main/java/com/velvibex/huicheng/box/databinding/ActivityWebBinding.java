package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.baselibrary.widget.ProgressWebView;
import com.velvibex.huicheng.box.R;

/** Binds layout activity_web: the page title and the web view. */
public final class ActivityWebBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView webTitle;

  public final ProgressWebView webView;

  private ActivityWebBinding(LinearLayout rootView, TextView webTitle, ProgressWebView webView) {
    this.rootView = rootView;
    this.webTitle = webTitle;
    this.webView = webView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWebBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityWebBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityWebBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "webTitle";
      TextView webTitle = (TextView) rootView.findViewById(R.id.web_title);
      if (webTitle == null) {
        break missingId;
      }

      missingId = "webView";
      ProgressWebView webView = (ProgressWebView) rootView.findViewById(R.id.web_view);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, webTitle, webView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
