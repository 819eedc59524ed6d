/*
 * Base binder adapter that sets up every instance with the custom load-more footer and a shared
 * empty-state view.
 */
package cn.evvonex.adapter;

import android.view.LayoutInflater;
import android.view.View;

import cn.evvonex.R;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseBinderAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class BaseRVBinderAdapter extends BaseBinderAdapter implements LoadMoreModule {

    public BaseRVBinderAdapter() {
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        // Lets the empty view be shown even while a header is present.
        setHeaderWithEmptyEnable(true);
        // Inflated from the app context with a null parent, so the root's layout parameters from
        // XML are dropped.
        View emptyView = LayoutInflater.from(CommonUtils.getContext()).inflate(R.layout.adatper_emptyview, null);
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Object item) {
        super.convert(holder, item);
    }
}
