package com.alibaba.sdk.android.push.register;

import android.content.Context;

/** Stand-in (Aliyun Vivo push channel, not served): that channel needs the vendor's phone and service; here it registers nothing. */
public final class VivoRegister {
    public static void register(Context context) {
    }
}
