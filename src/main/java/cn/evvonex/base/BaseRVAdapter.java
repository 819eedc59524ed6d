/*
 * A base for single-layout BaseQuickAdapter lists with the load-more module, where every
 * constructor installs CustomLoadMoreView and they differ only in how the empty view is set up.
 * Subclasses override convert to bind items and can call the two helpers to style the period and
 * attending tags in a row. refreshData applies one page of results to an adapter and tells the
 * load-more module whether more pages can follow.
 */
package cn.evvonex.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BaseRVAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V>
        implements LoadMoreModule {

    /**
     * Always shows the shared empty layout, and lets a header stay visible together with it.
     */
    public BaseRVAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        setHeaderWithEmptyEnable(true);

        View emptyView = LayoutInflater.from(CommonUtils.getContext())
                                       .inflate(R.layout.adatper_emptyview, null);
        setEmptyView(emptyView);
    }

    /**@param hideEmptyView 是否隐藏默认空白布局*/
    public BaseRVAdapter(boolean hideEmptyView, int layoutResId, List<T> data) {
        super(layoutResId, data);
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        if (!hideEmptyView) {
            setHeaderWithEmptyEnable(true);
            View emptyView = LayoutInflater.from(CommonUtils.getContext())
                                           .inflate(R.layout.adatper_emptyview, null);
            setEmptyView(emptyView);
        }

    }

    /**@param hideEmptyImg 自定义空白布局，仅隐藏图片，文字见空白布局 adatper_emptyview */
    public BaseRVAdapter(int layoutResId, List<T> data, boolean hideEmptyImg) {
        super(layoutResId, data);
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        setHeaderWithEmptyEnable(true);
        View emptyView = LayoutInflater.from(CommonUtils.getContext())
                                       .inflate(R.layout.adatper_emptyview, null);
        ImageView img = emptyView.findViewById(R.id.adapter_tip_img);
        if (hideEmptyImg) {
            img.setVisibility(View.GONE);
        }
        setEmptyView(emptyView);
    }


    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Left empty so subclasses bind each row's fields here.
     */
    @Override
    protected void convert(V mHolder, T t) {

    }

    /**
     * Styles tv_period by session number: 1 gives green with the new-tour text, any value up to 5
     * gives blue with the period string formatted with the number, and above 5 gives yellow. For
     * example, 3 shows blue with the period text for 3 and 8 shows yellow. Zero or negative values
     * also take the blue branch.
     */
    protected void periodBgColor(BaseViewHolder mHolder, GameListBean.Data bean) {
        Logger.e("periodBgColorperiod:" + bean.getSessionNumber());
        if (bean.getSessionNumber() == 1) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
            mHolder.setText(R.id.tv_period, R.string.new_tour);
        } else if (bean.getSessionNumber() <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_blue));
            mHolder.setText(R.id.tv_period,
                    CommonUtils.getResString(R.string.period, bean.getSessionNumber()));
        } else if (bean.getSessionNumber() > 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_yellow));
            mHolder.setText(R.id.tv_period,
                    CommonUtils.getResString(R.string.period, bean.getSessionNumber()));
        }
    }

    /**
     * Shows tv_attend with the yellow gradient only when getAttending() is 1 (setGone with false
     * makes it visible); any other value hides it. The processing text is set in both cases.
     */
    protected void attendBgColor(BaseViewHolder mHolder, DuoYouGamesBean.Data bean) {
        Logger.e("periodBgColorattend:" + bean.getAttending());
        if (bean.getAttending() == 1) {
            mHolder.setGone(R.id.tv_attend, false);
            mHolder.setBackgroundResource(R.id.tv_attend, R.drawable.shape_gradient_yellow);
        } else {
            mHolder.setGone(R.id.tv_attend, true);
        }
        mHolder.setText(R.id.tv_attend, R.string.processing);
    }



    /**
     * Works on the mAdapter argument, not on this adapter. A non-empty page 0 replaces the list
     * and later pages append, each followed by loadMoreComplete so the next load can start. An
     * empty page calls loadMoreEnd on any page. For example, page 2 with 10 items appends them,
     * while page 0 with no items keeps the old rows and stops load-more.
     */
    public <T> void refreshData(BaseRVAdapter mAdapter, int page, List<T> data) {
        if (data.size() > 0) {
            if (page == 0) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.addData(data);
            }
            mAdapter.getLoadMoreModule().loadMoreComplete();

        } else {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }


}
