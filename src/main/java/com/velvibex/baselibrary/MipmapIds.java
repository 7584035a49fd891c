package com.velvibex.baselibrary;

/**
 * Mipmap resource ids of this library.
 */
public final class MipmapIds {

    /**
     * The value is fixed here, so it must match the id the resource table assigns or lookups will
     * resolve to a different mipmap.
     */
    public static final int ic_launcher_for_wechat = 2131689491;

}
