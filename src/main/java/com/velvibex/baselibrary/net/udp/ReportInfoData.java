/*
 * Carries the reporting identity as a Serializable bean, so it can travel inside MainProgressData
 * to the VPN process. There InfoReporter writes it into the JSON sent with each connection's ip
 * and port.
 */
package com.velvibex.baselibrary.net.udp;

import java.io.Serializable;

/**
 * Who is connected: the user and device data the main process syncs to the VPN process for its
 * reports. UserRepository fills it after each user info load.
 */
public class ReportInfoData implements Serializable {
    /**
     * Every string field starts empty, not null, so each getter returns an empty string until its
     * setter runs; a setter may still store null.
     */
    private String username = "";
    private String appId = "";
    private String tgyId = "";
    private String platformCode = "";
    private String mac = "";
    /**
     * Until setVip is called, vip is 1 rather than 0.
     */
    private int vip = 1;
    private String source = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTgyId() {
        return tgyId;
    }

    public void setTgyId(String tgyId) {
        this.tgyId = tgyId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Lists every field except mac.
        return "ReportInfoData(username=" + username + ", appId=" + appId + ", tgyId=" + tgyId
                + ", platformCode=" + platformCode + ", vip=" + vip + ", source=" + source + ")";
    }
}
