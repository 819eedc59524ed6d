/*
 * Binds each ShareInfo to one grid cell of the given layout, putting its platform name into
 * platform_name and its image resource into platform_img.
 */
package cn.evvonex.adapter;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.ShareInfo;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ShareGridAdapter extends BaseRVAdapter<ShareInfo, BaseViewHolder> {

    public ShareGridAdapter(int layoutResId, List<ShareInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, ShareInfo bean) {
        mHolder.setText(R.id.platform_name, bean.getPlateName());
        mHolder.setImageResource(R.id.platform_img, bean.getResId());
    }

}
