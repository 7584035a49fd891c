package com.meituan.android.walle;

import java.util.Map;

/** Stand-in (stubs/) for walle's ChannelInfo: the channel and the extra info a packed APK carries. */
public final class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
