package com.velvibex.baselibrary;

import com.velvibex.huicheng.box.R;

/**
 * Mipmap resource ids of this library.
 */
public final class MipmapIds {

    public static final int ic_launcher_for_wechat = R.mipmap.ic_launcher_for_wechat;

}
