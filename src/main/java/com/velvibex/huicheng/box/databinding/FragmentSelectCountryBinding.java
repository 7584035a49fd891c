/*
 * Binds the fragment_select_country layout, checking for a country RecyclerView and a search
 * EditText and exposing both with the root. Both inflate overloads end in bind. bind throws a
 * NullPointerException naming whichever of the two IDs is found missing first.
 */
package com.velvibex.huicheng.box.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velvibex.huicheng.box.R;

public final class FragmentSelectCountryBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView countryListview;

  public final EditText search;

  private FragmentSelectCountryBinding(ConstraintLayout rootView,
      RecyclerView countryListview, EditText search) {
    this.rootView = rootView;
    this.countryListview = countryListview;
    this.search = search;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentSelectCountryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSelectCountryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only contributes layout params; attaching happens below
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSelectCountryBinding bind(View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is assigned before each lookup; with both IDs absent, countryListview is reported
    // because it is checked first.
    missingId: {
      missingId = "countryListview";
      RecyclerView countryListview = (RecyclerView) rootView.findViewById(R.id.country_listview);
      if (countryListview == null) {
        break missingId;
      }

      missingId = "search";
      // A view with this ID that is not an EditText throws ClassCastException on this cast rather
      // than being reported as missing.
      EditText search = (EditText) rootView.findViewById(R.id.search);
      if (search == null) {
        break missingId;
      }

      // The root cast succeeds only for a ConstraintLayout root.
      return new FragmentSelectCountryBinding((ConstraintLayout) rootView, countryListview, search);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
