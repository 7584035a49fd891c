/*
 * Binds the loading layout to typed fields. inflate builds the view tree from
 * Layouts.layout_loading and passes its root to bind, which finds the indicator by Ids.indicator
 * and wraps the root and the indicator in one binding object.
 */
package com.velvibex.baselibrary.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvibex.baselibrary.Ids;
import com.velvibex.baselibrary.Layouts;
import com.wang.avi.AVLoadingIndicatorView;

public final class LoadingIndicatorBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout rootView;

    public final AVLoadingIndicatorView indicator;

    private LoadingIndicatorBinding(FrameLayout rootView, AVLoadingIndicatorView indicator) {
        this.rootView = rootView;
        this.indicator = indicator;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LoadingIndicatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoadingIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, so with attachToParent
        // true the parent must be non-null.
        final View root = inflater.inflate(Layouts.layout_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return LoadingIndicatorBinding.bind(root);
    }

    public static LoadingIndicatorBinding bind(View rootView) {
        // 找不到 indicator 时跳出并抛出异常
        int id;
        // The labeled block lets a failed lookup break past the return to the single throw below.
        // On success the root is cast to FrameLayout, so a layout with any other root type fails
        // with ClassCastException.
        missingId:
        {
            id = Ids.indicator;
            AVLoadingIndicatorView indicator = rootView.findViewById(id);
            if (indicator == null) {
                break missingId;
            }

            return new LoadingIndicatorBinding((FrameLayout) rootView, indicator);
        }
        String missingId = "indicator";
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
