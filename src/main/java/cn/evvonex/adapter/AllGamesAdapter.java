/*
 * Binds each game list entry into a row showing its rounded logo, its name and its total task
 * bounty.
 */
package cn.evvonex.adapter;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AllGamesAdapter extends BaseRVAdapter<GameListBean.Data, BaseViewHolder> {

    public AllGamesAdapter(int layoutResId, List<GameListBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, GameListBean.Data bean) {
        ImgLoader.displayAllRoundedCorners(getContext(), bean.getLogoUrl(), 40, mHolder.getView(R.id.img_cover));

        mHolder.setText(R.id.tv_name, bean.getName());
        // The bounty is shown in its default string form through %s, with no unit, grouping or
        // rounding.
        mHolder.setText(R.id.tv_bounty, String.format("%s", bean.getTaskTotalMoney()));
    }
}
