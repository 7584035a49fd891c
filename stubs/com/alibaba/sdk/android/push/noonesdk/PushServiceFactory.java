package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Aliyun push SDK (not served; its push server can't be reached). The service
 * keeps the device's registration, tags and account on the device and reports each call done.
 */
public final class PushServiceFactory {
    private static final LocalPushService service = new LocalPushService();

    /**
     * Does nothing in this stub, unlike the Aliyun push SDK, whose init starts its push service.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    static final class LocalPushService implements CloudPushService {
        final String deviceId = UUID.randomUUID().toString().replace("-", "");
        final Set<String> tags = new LinkedHashSet<>();
        boolean registered;
        String account;

        public String getDeviceId() {
            return registered ? deviceId : null;
        }

        public String getUtDeviceId() {
            return deviceId;
        }

        public void setLogLevel(int level) {
        }

        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            this.tags.addAll(Arrays.asList(tags));
            callback.onSuccess(String.valueOf(this.tags));
        }

        /**
         * Succeeds at once with a random local id here, where the Aliyun SDK first registers with
         * its push server.
         */
        public void register(Context context, CommonCallback callback) {
            registered = true;
            callback.onSuccess(deviceId);
        }

        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            callback.onSuccess(account);
        }
    }
}
