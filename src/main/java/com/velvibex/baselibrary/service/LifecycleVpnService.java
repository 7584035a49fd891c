/*
 * Gives a VpnService an AndroidX Lifecycle. Each service callback first tells a
 * ServiceLifecycleDispatcher, which posts the matching lifecycle event, and then runs the
 * superclass method, so observers follow the service's create, start, bind and destroy steps.
 */
package com.velvibex.baselibrary.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ServiceLifecycleDispatcher;

/**
 * 生命周期感知的 VPN 服务基类
 */
public class LifecycleVpnService extends VpnService implements LifecycleOwner {

    private final ServiceLifecycleDispatcher mDispatcher = new ServiceLifecycleDispatcher(this);

    @Override
    public Lifecycle getLifecycle() {
        return mDispatcher.getLifecycle();
    }

    @Override
    public IBinder onBind(Intent intent) {
        mDispatcher.onServicePreSuperOnBind();
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        mDispatcher.onServicePreSuperOnCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mDispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        mDispatcher.onServicePreSuperOnStart();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service.onStartCommand calls onStart, so the dispatcher still receives the start event
        // through the override above.
        return super.onStartCommand(intent, flags, startId);
    }
}
