package cn.evvonex.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.evvonex.R;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Load-more footer of every list adapter (BaseRVAdapter, BaseRVMultiItemAdapter,
 * BaseRVBinderAdapter). BRVAH shows one of the four state views of view_custom_load_more at a
 * time: loading, complete (tap to load more), end (no more data) and fail (tap to retry).
 */
public class CustomLoadMoreView extends BaseLoadMoreView {

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_custom_load_more, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.custom_load_more_loading);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.custom_load_more_complete);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.custom_load_more_end);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.getView(R.id.custom_load_more_fail);
    }
}
