/*
 * Groups item binders for a binder-based home list. Each static nested class inflates its own row
 * layout and binds one bean type, and the adapter's convert adds nothing beyond its parent's.
 * Title rows show plain strings, and withdrawal rows show avatar, name, time and amount. The two
 * game binders fill the same item_allgame layout from different bean classes.
 */
package cn.evvonex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class HomeBinderAdapter extends BaseRVBinderAdapter {


    /**
     * Delegates to the parent only; binding for each type happens in the nested binders.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Object item) {
        super.convert(holder, item);



    }


    /**
     * Binds a String item as a section heading in item_title.
     */
    public static class  TitleItemBinder extends BaseItemBinder<String, BaseViewHolder> {

        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the RecyclerView add the view itself, while the
            // parent still supplies layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
            return new BaseViewHolder(view);
        }


        @Override
        public void convert(@NotNull BaseViewHolder holder, String bean) {

            holder.setText(R.id.tv_type_name,bean);
        }
    }

    public static class ExchangeHistoryItemBinder extends BaseItemBinder<ExchangeHistoryBean.Data, BaseViewHolder> {
        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_withdrawal, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void convert(@NotNull BaseViewHolder holder, ExchangeHistoryBean.Data data) {
            // The avatar is cropped to a circle; createTime goes through DateTimeUtil for display
            // text, and money goes through CommonUtils with the same flags the game binders use.
            ImgLoader.displayCircle(getContext(),data.getProfilePath(), holder.getView(R.id.img_cover));
            holder.setText(R.id.tv_name,data.getName());
            holder.setText(R.id.tv_createTime,DateTimeUtil.getTimeFormatText(data.getCreateTime()));
            holder.setText(R.id.money,CommonUtils.getMoneyString(data.getMoney(),false,true));


        }

    }

    /**
     * Shares item_allgame and its img_cover, tv_name and tv_bounty ids with YuelanGamesItemBinder;
     * only the bean getters differ.
     */
    public static class DuoYouGamesItemBinder extends BaseItemBinder<DuoYouGamesBean.Data, BaseViewHolder> {


        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgame, parent, false);
            return new BaseViewHolder(view);
        }


        @Override
        public void convert(@NotNull BaseViewHolder holder, DuoYouGamesBean.Data bean) {

            // The icon's corners are rounded with a radius argument of 40.
            ImgLoader.displayAllRoundedCorners(getContext(),bean.getProduct_icon(),40, holder.getView(R.id.img_cover));
            holder.setText(R.id.tv_name,bean.getTitle());
            holder.setText(R.id.tv_bounty,CommonUtils.getMoneyString(bean.getPrice(), false, true));


        }
    }

    /**
     * The bounty here is the game's total task money rather than a single price.
     */
    public static class YuelanGamesItemBinder extends BaseItemBinder<GameListBean.Data, BaseViewHolder> {


        @NotNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgame, parent, false);
            return new BaseViewHolder(view);
        }



        @Override
        public void convert(@NotNull BaseViewHolder holder, GameListBean.Data bean) {

            ImgLoader.displayAllRoundedCorners(getContext(),bean.getLogoUrl(),40, holder.getView(R.id.img_cover));
            holder.setText(R.id.tv_name,bean.getName());
            holder.setText(R.id.tv_bounty,CommonUtils.getMoneyString(bean.getTaskTotalMoney(), false, true));

        }
    }
}
