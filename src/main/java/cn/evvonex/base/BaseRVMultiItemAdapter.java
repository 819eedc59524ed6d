/*
 * The multi-type counterpart of BaseRVAdapter, built on BaseMultiItemQuickAdapter, so each item's
 * MultiItemEntity type picks its layout. It installs the same custom load-more view and shared
 * empty layout. It offers the same tag-styling helpers, with the period read from
 * DuoYouGamesBean.Data.getPeriod().
 */
package cn.evvonex.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import cn.evvonex.R;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BaseRVMultiItemAdapter<T extends MultiItemEntity, V extends BaseViewHolder> extends
        BaseMultiItemQuickAdapter<T, V> implements LoadMoreModule {

    /**
     * The only constructor, so the empty layout is always shown, with headers allowed beside it.
     */
    public BaseRVMultiItemAdapter(List<T> data) {
        super(data);
        getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        setHeaderWithEmptyEnable(true);

        View emptyView = LayoutInflater.from(CommonUtils.getContext())
                                       .inflate(R.layout.adatper_emptyview, null);
        setEmptyView(emptyView);
    }

    /**
     * Left empty so subclasses bind each row by its item type.
     */
    @Override
    protected void convert(@NonNull V v, T t) {

    }

    /**
     * Uses the same thresholds as BaseRVAdapter: 1 is green with the new-tour text, up to 5 is
     * blue, and above 5 is yellow, with the number put into the period string. For example, 5 is
     * blue and 6 is yellow.
     */
    protected void periodBgColor(BaseViewHolder mHolder, DuoYouGamesBean.Data bean) {
        Logger.e("periodBgColorperiod:" + bean.getPeriod());
        if (bean.getPeriod() == 1) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period, CommonUtils.getResource().getColor(R.color.period_green));
            mHolder.setText(R.id.tv_period, R.string.new_tour);
        } else if (bean.getPeriod() <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_blue));
            mHolder.setText(R.id.tv_period,
                    CommonUtils.getResString(R.string.period, bean.getPeriod()));
        } else if (bean.getPeriod() > 5) {
            mHolder.setBackgroundResource(R.id.tv_period, R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_yellow));
            mHolder.setText(R.id.tv_period,
                    CommonUtils.getResString(R.string.period, bean.getPeriod()));
        }
    }

    /**
     * Visible with the yellow gradient only when getAttending() is 1, hidden otherwise, and the
     * processing text is set either way.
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
}
