/*
 * Eager singleton for dialogs. It tracks one progress dialog, so a later show replaces it and
 * dismiss closes it. Hint and normal dialogs are built fresh on each call and not kept.
 */
package android.jiang.com.tantou.comm.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.jiang.com.tantou.view.EaseAlertDialog;

/**
 * Shows one progress dialog at a time, and the hint and normal dialogs.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private ProgressDialog mProgressDialog;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog(Context context, String msg) {
        // Closing any earlier dialog first keeps a single tracked one; otherwise the old dialog
        // would stay on screen with no way to dismiss it from here.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        // The back key cannot close it; only dismissProgressDialog does.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes a repeated dismiss a no-op.
            mProgressDialog = null;
        }
    }

    /**
     * A message with one button that only closes it.
     */
    public void showHintDialog(Context context, String title, String msg) {
        new EaseAlertDialog(context, title, msg, null, false).show();
    }

    /**
     * Confirm and cancel buttons; the choice goes to the listener.
     */
    public void showNormalDialog(Context context, String title, String msg, EaseAlertDialog.AlertDialogUser listener) {
        new EaseAlertDialog(context, title, msg, listener, true).show();
    }
}
