/*
 * Keeps at most one loading dialog in a static field. showLoadingDialog runs on the main thread.
 * dismissLoadingDialog clears the field at once and posts the dismiss to the main looper. A second
 * show replaces the field, so dismiss then reaches only the newest dialog.
 */
package com.sybevio.app.sdk.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PoolSdkDialog {
    private static ProgressDialog loadingDialog;

    /**
     * Called on the main thread, with an activity.
     */
    public static void showLoadingDialog(Context context, String msg) {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * May be called from any thread. The dialog is closed on the main thread.
     */
    public static void dismissLoadingDialog() {
        // The field is copied and cleared before posting. A second dismiss call then finds null
        // and returns, while the posted Runnable still holds the dialog.
        final ProgressDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // dismiss can throw when the activity's window is already gone. The error is
                    // logged so it doesn't reach the main thread's looper.
                    dialog.dismiss();
                } catch (Exception e) {
                    PoolSdkLog.logError("dismiss loading dialog error", e);
                }
            }
        });
    }
}
