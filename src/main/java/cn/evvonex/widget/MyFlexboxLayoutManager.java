package cn.evvonex.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * Wrapping row layout for the search-history tags. BRVAH gives its footer and empty views plain
 * RecyclerView layout params, which FlexboxLayoutManager cannot lay out; they are converted to
 * flexbox params here.
 */
public class MyFlexboxLayoutManager extends FlexboxLayoutManager {

    public MyFlexboxLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }
}
