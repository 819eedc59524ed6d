// Stand-in for MarqueeView (com.xj.marqueeview): the items of a MarqueeView. Each item gets a view
// inflated from one layout, which the subclass fills in convert().
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> {

    protected final Context mContext;
    protected final int mLayoutId;
    protected final List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Makes the filled-in view of the item at position, for the given parent. */
    public View getView(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        convert(new ViewHolder(itemView), mDatas.get(position), position);
        return itemView;
    }

    protected abstract void convert(ViewHolder viewHolder, T item, int position);
}
