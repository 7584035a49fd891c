package com.velvibex.baselibrary;

import com.velvibex.huicheng.box.R;

/**
 * Drawable resource ids of this library.
 */
public final class BaseLibraryIds {
    /**
     * Re-exports the id from the app's R class under this library's package.
     */
    public static final int ic_logo = R.drawable.ic_logo;
}
