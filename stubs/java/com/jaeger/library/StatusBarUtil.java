/*
 * Stand-in for the StatusBarUtil library, which no registry serves here: it colours the window's
 * status bar.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Colours the status bar with color, darkened by statusBarAlpha (0 keeps it, 255 makes it
     * black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        float keep = 1 - statusBarAlpha / 255f;
        int darkened = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darkened);
    }
}
