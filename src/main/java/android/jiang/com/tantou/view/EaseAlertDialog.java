/*
 * Builds an AlertDialog in its constructor. The positive button is always set and the negative
 * only when showCancel is true. Each button gets a Choice that reports true or false to the user,
 * if there is one.
 */
package android.jiang.com.tantou.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled message with a confirm button and, if asked for, a cancel button. The button the user
 * taps is reported to the AlertDialogUser, when there is one.
 */
public class EaseAlertDialog extends AlertDialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed);
    }

    public EaseAlertDialog(Context context, String title, String msg, final AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(title);
        setMessage(msg);
        // AlertDialog closes itself after either button, so with a null user a tap only closes it.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new Choice(user, true));
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new Choice(user, false));
        }
    }

    private static class Choice implements DialogInterface.OnClickListener {
        private final AlertDialogUser mUser;
        private final boolean mConfirmed;

        Choice(AlertDialogUser user, boolean confirmed) {
            mUser = user;
            mConfirmed = confirmed;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closing by the back key reports nothing, because only the buttons carry a Choice.
            if (mUser != null) {
                mUser.onResult(mConfirmed);
            }
        }
    }
}
