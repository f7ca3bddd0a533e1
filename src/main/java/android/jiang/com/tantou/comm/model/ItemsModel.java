/*
 * Gson fills result through its declared type; it stays null if the answer has none.
 */
package android.jiang.com.tantou.comm.model;

import android.jiang.com.tantou.comm.data.ItemsData;

/**
 * The recognition answer: status 1 with the matches in result.
 */
public class ItemsModel extends CommonModel {
    public ItemsData result;
}
