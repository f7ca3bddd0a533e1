/*
 * Adapts a list to a RecyclerView whose rows all come from the one layout given at construction;
 * subclasses supply only convert.
 */
package android.jiang.com.tantou.adapter.recyclerview;

import android.content.Context;
import android.jiang.com.tantou.adapter.recyclerview.base.ViewHolder;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list whose rows all use one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the layout keeps its own LayoutParams and the RecyclerView
        // attaches the row itself.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        setListener(holder);
        return holder;
    }
}
