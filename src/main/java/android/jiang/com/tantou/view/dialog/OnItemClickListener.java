/*
 * Receives the BottomDialog item the user tapped, after the dialog has closed.
 */
package android.jiang.com.tantou.view.dialog;

public interface OnItemClickListener {
    void click(Item item);
}
