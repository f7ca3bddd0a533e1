/*
 * An immutable title and icon pair copied from a menu item and handed to the BottomDialog listener
 * on a tap; the icon may be null.
 */
package android.jiang.com.tantou.view.dialog;

import android.graphics.drawable.Drawable;

/**
 * One entry of a BottomDialog: the title and icon of a menu item.
 */
public class Item {
    private final String title;
    private final Drawable icon;

    public Item(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
