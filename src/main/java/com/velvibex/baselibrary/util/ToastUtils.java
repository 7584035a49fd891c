/*
 * Shows toasts in two ways. showDefault and showByDuration hand the text to blankj's ToastUtils.
 * The showShort chain builds a ToastConfig and, only in debug builds, posts to the main thread,
 * where showInternal reuses one shared Toast and drops repeats. The static toast, lastMessage and
 * timestamps are touched only from that posted task, so they stay on the main thread.
 */
package com.velvibex.baselibrary.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velvibex.baselibrary.Layouts;

/**
 * 重复点击toast只显示一次
 * <p>
 * Toast封装
 */
public class ToastUtils {
    private static final boolean enabled = BuildConfig.DEBUG;
    private static Toast toast;
    private static CharSequence lastMessage;
    private static long lastShownAt = 0;
    private static long now = 0;
    /**
     * 显示土司
     *
     * @param msg 显示的文本
     */
    public static void showShort(CharSequence msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showDefault(CharSequence msg) {
        com.blankj.utilcode.util.ToastUtils.showLong(msg);
    }

    public static void showByDuration(CharSequence content, int duration) {
        if (duration == Toast.LENGTH_LONG) {
            com.blankj.utilcode.util.ToastUtils.showLong(content);
        } else {
            com.blankj.utilcode.util.ToastUtils.showShort(content);
        }
    }

    /**
     * Defaults are long duration, bottom gravity and a vertical margin of 0.1, a fraction of the
     * screen height.
     */
    public static class ToastConfig {
        public int duration = Toast.LENGTH_LONG;  //时长
        public int gravity = Gravity.BOTTOM; //位置
        public int xOffset = 0;  //X偏移
        public int yOffset = 0;  //Y偏移
        public float horizontalMargin = 0;  //横向边距
        public float verticalMargin = 0.1f;  //纵向偏距
        public View view; //显示View
    }

    private static void render(CharSequence msg, ToastConfig conf) {
        if (conf != null) {
            // Only the two Toast length constants are applied; any other duration keeps the
            // toast's current one.
            if (conf.duration == Toast.LENGTH_SHORT || conf.duration == Toast.LENGTH_LONG)
                toast.setDuration(conf.duration);
            toast.setGravity(conf.gravity, conf.xOffset, conf.yOffset);
            toast.setMargin(conf.horizontalMargin, conf.verticalMargin);
            if (conf.view != null) {
                toast.setView(conf.view);
            }else{
                // Without a supplied view, a fresh Layouts.layout_toast view is inflated on every
                // render.
                toast.setView(View.inflate(AppContext.getContext(), Layouts.layout_toast,null));
            }
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 以指定时长显示
     *
     * @param msg      显示的文本
     * @param duration 显示时长
     */
    public static void showWithDuration(CharSequence msg, int duration) {
        showWithConfig(msg, duration, Gravity.BOTTOM);
    }

    public static void showWithConfig(CharSequence msg, int duration, int gravity) {
        ToastConfig config = new ToastConfig();
        config.duration = duration;
        config.gravity = gravity;
        config.verticalMargin = 0.1f;
        showIfEnabled(msg, config);
    }

    public static void showIfEnabled(CharSequence msg, ToastConfig config) {
        if (ToastUtils.enabled) {
            postToast(msg, config);
        }
    }

    public static void postToast(final CharSequence msg, final ToastConfig config) {
        // Empty or null text is ignored before anything is posted.
        if (TextUtils.isEmpty(msg)) return;
        AppContext.getMainHandler().post(() -> showInternal(msg, config));

    }

    private static void showInternal(CharSequence msg, ToastConfig config) {
        if (toast == null) {
            toast = new Toast(AppContext.getContext());
            render(msg, config);
            lastShownAt = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            // The same text as lastMessage is shown again only when more than 1000 ms have passed
            // since lastShownAt. The last statement resets lastShownAt on every call through this
            // branch, so repeats 600 ms apart never show again.
            if (msg.equals(lastMessage)) {
                if (now - lastShownAt > 1000)
                    render(msg, config);
            } else {
                // A different text is shown at once and becomes the new lastMessage.
                lastMessage = msg;
                render(msg, config);
            }
        }
        lastShownAt = now;
    }
}
