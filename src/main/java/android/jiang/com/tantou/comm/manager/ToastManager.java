/*
 * Eager stateless singleton that builds and shows a new Toast for each message, with a short or
 * long duration; the context is used only to build the toast.
 */
package android.jiang.com.tantou.comm.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
