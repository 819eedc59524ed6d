/*
 * Renders three kinds of home row from one list of BaseHomeMultiItemBean. The constructor maps
 * each type constant to a layout. convert switches on the holder's view type, casts the item to
 * the matching bean class and fills the views. Both game types share item_allgame, so they differ
 * only in which getters supply the icon, name and bounty.
 */
package cn.evvonex.adapter;

import androidx.annotation.NonNull;

import cn.evvonex.R;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HomeMultiItemAdapter extends BaseRVMultiItemAdapter<BaseHomeMultiItemBean, BaseViewHolder> {
    /**
     * Each item's type must equal one of these constants and match its concrete class, or the cast
     * in convert fails.
     */
    public final static int TYPE_YUELAN_GAME = 1;
    public final static int TYPE_DUOYOU_GAME = 2;
    public final static int TYPE_LATEST_WITHDRAWAL = 3;

    public HomeMultiItemAdapter(List<BaseHomeMultiItemBean> data) {
        super(data);
        // Registering the same layout under two types still keeps them as separate view types.
        addItemType(TYPE_YUELAN_GAME, R.layout.item_allgame);
        addItemType(TYPE_DUOYOU_GAME, R.layout.item_allgame);
        addItemType(TYPE_LATEST_WITHDRAWAL, R.layout.item_latest_withdrawal);
    }

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type);
    }



            @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseHomeMultiItemBean item) {

                // A type with no case binds nothing and leaves the inflated layout as it is.
                switch (helper.getItemViewType()) {
                    case TYPE_YUELAN_GAME:
                        GameListBean.Data yuelanGame = (GameListBean.Data) item;
                        ImgLoader.displayAllRoundedCorners(getContext(),yuelanGame.getLogoUrl(),40, helper.getView(R.id.img_cover));
                        helper.setText(R.id.tv_name,yuelanGame.getName());
                        helper.setText(R.id.tv_bounty,CommonUtils.getMoneyString(yuelanGame.getTaskTotalMoney(), false, true));

                        break;
                    case TYPE_DUOYOU_GAME:
                        DuoYouGamesBean.Data data = (DuoYouGamesBean.Data) item;
                        ImgLoader.displayAllRoundedCorners(getContext(),data.getProduct_icon(),40, helper.getView(R.id.img_cover));
                        helper.setText(R.id.tv_name,data.getTitle());
                        helper.setText(R.id.tv_bounty,CommonUtils.getMoneyString(data.getPrice(), false, true));


                        break;
                    case TYPE_LATEST_WITHDRAWAL:
                        // The withdrawal row uses a circular avatar and a formatted time, while
                        // the game rows use rounded icons with radius 40.
                        ExchangeHistoryBean.Data historyBeanData = (ExchangeHistoryBean.Data) item;
                        ImgLoader.displayCircle(getContext(),historyBeanData.getProfilePath(), helper.getView(R.id.img_cover));
                        helper.setText(R.id.tv_name,historyBeanData.getName());
                        helper.setText(R.id.tv_createTime,DateTimeUtil.getTimeFormatText(historyBeanData.getCreateTime()));
                        helper.setText(R.id.money,CommonUtils.getMoneyString(historyBeanData.getMoney(),false,true));



                        break;
                }

    }




}
