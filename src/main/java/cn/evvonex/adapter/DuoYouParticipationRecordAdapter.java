/*
 * Binds the user's participation records into rows. View types 1 and 2 share one layout, but only
 * type 1 fills it, with logo, name, cumulative earnings, days left, prize pool and period badge.
 * Earnings and days left go through Html.fromHtml, so their format strings may carry markup.
 * lineStatus fills days left and price from an attend-list entry according to its line status.
 */
package cn.evvonex.adapter;

import android.text.Html;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.DuoYouParticipationRecordBean;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouParticipationRecordAdapter extends BaseRVMultiItemAdapter<ParticipationRecordBean.Data, BaseViewHolder> {

    public DuoYouParticipationRecordAdapter(List<ParticipationRecordBean.Data> data) {
        super(data);
        addItemType(1, R.layout.item_participate_record);
        addItemType(2, R.layout.item_participate_record);

        // Logs the initial item count; data.size() needs a non-null list.
        Logger.d("DuoYouParticipationRecordAdapter:" + data.size());
    }

    @Override
    protected void convert(BaseViewHolder mHolder, ParticipationRecordBean.Data data) {

        switch (mHolder.getItemViewType()) {
            case 1:
                ImgLoader.displayAllRoundedCorners(getContext(), data.getLogoUrl(), 40, mHolder.getView(R.id.img_cover));
                mHolder.setText(R.id.tv_name, data.getName());
                mHolder.setText(R.id.tv_earn_cumulatively,
                        Html.fromHtml(CommonUtils.getResString(R.string.earn_cumulatively, data.getWinMoney())));
                mHolder.setText(R.id.tv_timeLeft,
                        Html.fromHtml(CommonUtils.getResString(R.string.days_remaining, data.getEndDays())));
                mHolder.setText(R.id.price_desc, toTenThousandUnits(data.getTaskTotalMoney()));
                mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.red_price));

                periodBgColor(mHolder, data.getQishu());
                break;

            case 2:
                // Type 2 rows get no binding, so they show the layout defaults or whatever a
                // recycled row last held.
                break;

        }

    }

    /**
     * Line status 2 shows the days remaining until serve_end and the yuan price in red; any other
     * status shows the try-new-issue prompt and an over label in black.
     */
    private void lineStatus(BaseViewHolder mHolder, DuoYouParticipationRecordBean.Attend_list bean) {

        if (bean.getLine_status() == 2) {
            // serve_end is in seconds; the long literal 1000L makes the product long even if
            // serve_end is an int, so 3000000 seconds becomes 3000000000 ms without overflowing
            // int.
            mHolder.setText(R.id.tv_timeLeft, Html.fromHtml(CommonUtils.getResString(R.string.days_remaining, DateTimeUtil.getRemainderDays(bean.getServe_end() * 1000L))));

            mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, bean.getPrice_desc()));
            mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.red_price));

        } else {
            mHolder.setText(R.id.tv_timeLeft, R.string.please_try_the_new_issue);
            mHolder.setText(R.id.price_desc, R.string.over);
            mHolder.setTextColor(R.id.price_desc, CommonUtils.getResource().getColor(R.color.entry_black));
        }
    }

    /**
     * Same tiers as the award list: 1 green, up to 5 (including 0 or below) blue, otherwise
     * yellow. Unlike the game list badge, the label here is always the numbered period, so period
     * 1 reads as period 1.
     */
    private void periodBgColor(BaseViewHolder mHolder, int period) {

        if (period == 1) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_green));

        } else if (period <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_blue));

        } else {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_yellow));
        }

        mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));
    }

    /**
     * Zero or less gives an empty label, under 10000 the yuan string, and otherwise ten-thousands
     * rounded half-up to two places, so 23456.0 gives 2.3456, then 2.35, shown as "+2.35万元".
     */
    private String toTenThousandUnits(double number) {
        String amount;
        if (number <= 0) {
            amount = "";
        } else if (number < 10000) {
            amount = CommonUtils.getResString(R.string.content_yuan, number);
        } else {
            final String num = String.valueOf(number / 10000);
            final double dnum = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            amount = String.format("+%s万元", dnum);
        }
        return amount;
    }

}
