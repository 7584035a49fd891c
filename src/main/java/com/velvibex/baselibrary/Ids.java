package com.velvibex.baselibrary;

import com.velvibex.huicheng.box.R;

/**
 * View and tag ids of this library.
 */
public final class Ids {
    /**
     * Re-exports ids from the app's R class under this library's package.
     */
    public static final int indicator = R.id.indicator;
    public static final int img_tag = R.id.img_tag;
}
