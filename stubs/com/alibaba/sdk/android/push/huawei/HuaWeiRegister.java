package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

/** Stand-in (Aliyun Huawei push channel, not served): that channel needs the vendor's phone and service; here it registers nothing. */
public final class HuaWeiRegister {
    public static void register(Application application) {
    }
}
