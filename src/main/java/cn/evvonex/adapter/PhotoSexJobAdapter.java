/*
 * Binds each GameListBean.Data into the row layout passed to the constructor: the logo with
 * rounded corners (radius argument 50) goes to img_cover, the name to tv_name, and the task total
 * money, as its %s text, to tv_bounty.
 */
package cn.evvonex.adapter;

import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PhotoSexJobAdapter  extends BaseRVAdapter<GameListBean.Data,BaseViewHolder> {


    public PhotoSexJobAdapter(int layoutResId, List<GameListBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, GameListBean.Data bean) {
        ImgLoader.displayAllRoundedCorners(getContext(), bean.getLogoUrl(), 50, mHolder.getView(R.id.img_cover));
        mHolder.setText(R.id.tv_name,bean.getName());
        mHolder.setText(R.id.tv_bounty,String.format("%s",bean.getTaskTotalMoney()));
    }
}
