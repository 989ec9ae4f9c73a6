package com.garmelia.rapidlove.Utils.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The one wait dialog of the app and short messages.
 */
public class AppHelper {

    private static ProgressDialog mDialog;

    /**
     * Shows a wait dialog with the message, closing the one shown before.
     *
     * @param context the activity that shows it
     * @param message the message
     */
    public static void showDialog(Context context, String message) {
        hideDialog();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Closes the wait dialog, if one is shown.
     */
    public static void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Shows a short message. May be called from any thread: the toast is shown on the main thread.
     *
     * @param context the context
     * @param message the message
     */
    public static void CustomToast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
