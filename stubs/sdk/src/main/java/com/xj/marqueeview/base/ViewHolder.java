// Stand-in for MarqueeView (com.xj.marqueeview): holds one marquee item's view and finds the views
// inside it by id (each looked up once).
package com.xj.marqueeview.base;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        mConvertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
