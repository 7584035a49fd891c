package com.alibaba.sdk.android.push;

import android.content.Context;

/** Stand-in (Aliyun push SDK, not served): the members of the push service that the app calls. */
public interface CloudPushService {
    String getDeviceId();

    String getUtDeviceId();

    void setLogLevel(int level);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);
}
