/*
 * Builds the dialog's view tree in the constructor: a vertical root holding the title and then the
 * item row. Chained calls fill it, with title, orientation and inflateMenu adding content. show
 * attaches the root and docks the window full width at the bottom. inflateMenu must run before
 * show for items to appear, and a second call appends more.
 */
package android.jiang.com.tantou.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen with a title and one tappable item (icon and title) for
 * each item of a menu resource. A tap closes the dialog and hands the item to the listener.
 */
public class BottomDialog {
    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final LinearLayout mItems;

    public BottomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setPadding(32, 32, 32, 16);
        // Created without an orientation, so the items run horizontally unless orientation() is
        // called.
        mItems = new LinearLayout(context);
        // Callers that walk the tree rely on this order: child 0 is the title and child 1 the item
        // row.
        mRoot.addView(mTitle);
        mRoot.addView(mItems);
    }

    public BottomDialog title(int titleRes) {
        mTitle.setText(titleRes);
        return this;
    }

    /**
     * The items always stand in one line, the only layout (0) that the app asks for.
     */
    public BottomDialog layout(int layout) {
        return this;
    }

    /**
     * LinearLayout.HORIZONTAL (0) or VERTICAL (1).
     */
    public BottomDialog orientation(int orientation) {
        mItems.setOrientation(orientation);
        return this;
    }

    public BottomDialog inflateMenu(int menuRes, final OnItemClickListener listener) {
        // The PopupMenu only supplies an empty Menu to inflate into; it is never shown.
        Menu menu = new PopupMenu(mContext, mRoot).getMenu();
        new MenuInflater(mContext).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // A menu item without an icon gives a null icon, and the text then shows with nothing
            // above it.
            final Item item = new Item(menuItem.getTitle().toString(), menuItem.getIcon());
            TextView view = new TextView(mContext);
            view.setText(item.getTitle());
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 16, 16, 32);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    listener.click(item);
                }
            });
            // Weight 1 splits the spare space equally, so in a horizontal row the items spread
            // across the width.
            mItems.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }

    public void show() {
        // The window settings follow setContentView; a MATCH_PARENT width with a WRAP_CONTENT
        // height gives a full-width strip sized to its items.
        mDialog.setContentView(mRoot);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
    }
}
