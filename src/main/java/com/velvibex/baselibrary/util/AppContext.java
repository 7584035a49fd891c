/*
 * Holds one process-wide application context and a lazily created main-thread Handler in a static
 * singleton. init must run before getContext, which throws IllegalStateException otherwise.
 */
package com.velvibex.baselibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**在初始化阶段把appContext传给AppContext，则可由AppContext统一从单例模式成员变量取得
 * 描述： 获取实例对象
 */

public class AppContext {
    static AppContext INSTANCE = new AppContext();
    public Context appContext;
    public Handler mainHandler;

    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Only the first non-null context is kept, and it is stored as its application context so
        // no Activity is held; later init calls change nothing.
        if (INSTANCE.appContext == null) {
            INSTANCE.appContext = ctx.getApplicationContext();
        }
    }

    public static Handler getMainHandler() {
        if (INSTANCE.mainHandler == null) {
            INSTANCE.mainHandler = new Handler(Looper.getMainLooper());
        }
        return INSTANCE.mainHandler;
    }

    public static Context getContext() {
        if (INSTANCE.appContext == null) {
            throw new IllegalStateException("请先调用 init(context)方法初始化");
        }
        return INSTANCE.appContext;
    }
}
