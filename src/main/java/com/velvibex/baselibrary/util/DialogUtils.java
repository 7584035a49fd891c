/*
 * Shows or dismisses a Dialog from any thread. The public methods do the work at once on the main
 * thread or post it through AppContext's main Handler. The Now methods act only when the dialog's
 * Activity, found by unwrapping its context, exists and is not finishing.
 */
package com.velvibex.baselibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;

/**
 * @description : 在任意线程安全地显示或关闭 Dialog
 */
public class DialogUtils {

    static void showNow(Dialog mDialog) {
        if (mDialog != null && !mDialog.isShowing()) {
            Activity bindActivity = DialogUtils.findActivity(mDialog);
            if (bindActivity != null && !bindActivity.isFinishing()) {
                mDialog.show();
            } else {
                Log.d("Dialog shown failed:", "The Dialog bind's Activity was recycled or finished!");
            }
        }
    }

    /**
     * Follows getBaseContext through nested ContextThemeWrapper layers until an Activity appears.
     * Any other context type, such as the Application, ends the walk with null.
     */
    static Activity findActivity(Dialog dia) {
        Context context = dia.getContext();
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextThemeWrapper))
                return null; //没有找到Activity
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    static void dismissNow(Dialog mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            Activity bindActivity = findActivity(mDialog);
            if (bindActivity != null && !bindActivity.isFinishing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 安全显示myDialog 可以在任意线程安全调用
     *
     */
    public static void showSafely(Dialog mDialog) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(mDialog);
        } else {
            // The posted task checks isShowing and the Activity again when it runs, so a dialog
            // shown or an Activity finished in between is left alone.
            AppContext.getMainHandler().post(() -> showNow(mDialog));
        }
    }

    /**
     * 安全关闭myDialog 可以在任意线程安全调用
     *
     */
    public static void dismissSafely(Dialog mDialog) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow(mDialog);
        } else {
            AppContext.getMainHandler().post(() -> dismissNow(mDialog));
        }
    }
}
