package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

/**
 * Binds the views of layout dialog_update.
 */
public final class DialogUpdateBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar downloadProgress;
  public final TextView updateBtn;
  public final TextView updateText;

  private DialogUpdateBinding(LinearLayout rootView, ProgressBar downloadProgress, TextView updateBtn, TextView updateText) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.updateBtn = updateBtn;
    this.updateText = updateText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogUpdateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view.
   */
  public static DialogUpdateBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "downloadProgress";
      ProgressBar downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
      if (downloadProgress == null) {
        break missingId;
      }

      missingId = "updateBtn";
      TextView updateBtn = (TextView) rootView.findViewById(R.id.update_btn);
      if (updateBtn == null) {
        break missingId;
      }

      missingId = "updateText";
      TextView updateText = (TextView) rootView.findViewById(R.id.update_text);
      if (updateText == null) {
        break missingId;
      }

      return new DialogUpdateBinding((LinearLayout) rootView, downloadProgress, updateBtn, updateText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
