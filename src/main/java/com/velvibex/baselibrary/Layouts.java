package com.velvibex.baselibrary;

import com.velvibex.huicheng.box.R;

/**
 * Layout resource ids of this library.
 */
public final class Layouts {
    /**
     * Re-exports layouts from the app's R class under this library's package.
     */
    public static final int layout_loading = R.layout.layout_loading;
    public static final int layout_toast = R.layout.layout_toast;
}
