/*
 * Wraps one inflated country list row so callers reach its code label, flag image, group, name
 * label and letter title through typed fields instead of repeated lookups. Both inflate overloads
 * route through the three-argument one, which inflates the row layout and hands the root to bind.
 * bind resolves every child once and builds an immutable holder, so a caller creates the binding
 * once per row and only reads the final fields afterwards.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class CountryListItemBinding implements ViewBinding {
  /**
   * Root of the row; its declared type means bind only accepts a layout whose top element is a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countryCode;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final Group countryLayout;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final TextView letterTitle;

  private CountryListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countryCode, @NonNull ImageView countryFlag, @NonNull Group countryLayout,
      @NonNull TextView countryName, @NonNull TextView letterTitle) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.countryFlag = countryFlag;
    this.countryLayout = countryLayout;
    this.countryName = countryName;
    this.letterTitle = letterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // row's root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the row root itself rather than the
    // parent. When a parent is given here it only shapes the root's layout params; attaching
    // happens by hand below.
    View root = inflater.inflate(R.layout.listitem_country, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws at this call, so that combination needs a
      // real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryListItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one is reported by name.
    String missingId;
    // Labelled block: each failed lookup breaks out while missingId still names the view just
    // sought, so the throw reports the first failure. For example, a layout without country_flag
    // gives "Missing required view with ID: countryFlag".
    missingId: {
      missingId = "countryCode";
      TextView countryCode = rootView.findViewById(R.id.country_code);
      if (countryCode == null) {
        break missingId;
      }

      missingId = "countryFlag";
      ImageView countryFlag = rootView.findViewById(R.id.country_flag);
      if (countryFlag == null) {
        break missingId;
      }

      missingId = "countryLayout";
      Group countryLayout = rootView.findViewById(R.id.country_layout);
      if (countryLayout == null) {
        break missingId;
      }

      missingId = "countryName";
      TextView countryName = rootView.findViewById(R.id.country_name);
      if (countryName == null) {
        break missingId;
      }

      missingId = "letterTitle";
      TextView letterTitle = rootView.findViewById(R.id.letter_title);
      if (letterTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new CountryListItemBinding((ConstraintLayout) rootView, countryCode, countryFlag,
          countryLayout, countryName, letterTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
