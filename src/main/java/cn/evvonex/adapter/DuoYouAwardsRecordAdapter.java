/*
 * Binds each award record into a row showing product icon, title, member income in yuan, creation
 * time, award text and a period badge. periodBgColor sets the badge's background, text colour and
 * label together on every bind. Its three branches cover every integer, so recycled rows never
 * keep another record's colours.
 */
package cn.evvonex.adapter;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.DuoYouAwardsBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * <pre>
 *     desc   : 中奖记录
 * </pre>
 */
public class DuoYouAwardsRecordAdapter extends BaseRVAdapter<DuoYouAwardsBean.Data, BaseViewHolder> {

    public DuoYouAwardsRecordAdapter(int layoutResId, List<DuoYouAwardsBean.Data> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, DuoYouAwardsBean.Data bean) {
        ImgLoader.displayAllRoundedCorners(getContext(), bean.getProduct_icon(), 40, mHolder.getView(R.id.img_cover));

        mHolder.setText(R.id.tv_name, bean.getTitle());
        mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, bean.getMember_income()));
        // created holds seconds and is turned into a date string by the seconds-based helper.
        mHolder.setText(R.id.tv_create_time, DateTimeUtil.getDateFromSeconds(bean.getCreated()));
        mHolder.setText(R.id.tv_award_content, bean.getAward_content());

        periodBgColor(mHolder, bean);
    }

    /**
     * Period 1 is green, 2 to 5 (and also 0 or negatives) blue, and above 5 yellow; period 3, for
     * instance, gets the blue badge labelled from R.string.period with 3.
     */
    private void periodBgColor(BaseViewHolder mHolder, DuoYouAwardsBean.Data bean) {
        // Logs the period on every bind, including each time scrolling recycles a row.
        Logger.e("periodBgColor" + "period:" + bean.getPeriod());
        if (bean.getPeriod() == 1) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_green));

        } else if (bean.getPeriod() <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_blue));

        } else if (bean.getPeriod() > 5) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_yellow));

        }

        mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, bean.getPeriod()));
    }
}
