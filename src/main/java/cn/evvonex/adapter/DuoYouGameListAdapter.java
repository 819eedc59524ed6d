/*
 * Adapts a mixed list of two kinds of game, one read as GameListBean.Data and one as
 * DuoYouGamesBean.Data, into the same row layout. convert picks the branch by view type and casts
 * the item, so each item's class must match the view type it reports. Both branches hide the
 * introduction and participant lines when their text is empty. Counts and amounts become short
 * labels through the two toTenThousandUnits overloads.
 */
package cn.evvonex.adapter;

import android.text.Html;
import android.text.TextUtils;

import cn.evvonex.R;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouGameListAdapter extends BaseRVMultiItemAdapter<BaseHomeMultiItemBean, BaseViewHolder> {

    /**
     * Both view type constants map to item_duoyou_game, so the branches differ only in which
     * fields they fill.
     */
    public DuoYouGameListAdapter(int layoutResId, List<BaseHomeMultiItemBean> data) {
        super(data);
        addItemType(HomeMultiItemAdapter.TYPE_YUELAN_GAME, R.layout.item_duoyou_game);
        addItemType(HomeMultiItemAdapter.TYPE_DUOYOU_GAME, R.layout.item_duoyou_game);
    }

    @Override
    protected void convert(BaseViewHolder mHolder, BaseHomeMultiItemBean baseItemBean) {
        switch (mHolder.getItemViewType()) {
            case HomeMultiItemAdapter.TYPE_YUELAN_GAME:
                GameListBean.Data gameListBean = (GameListBean.Data) baseItemBean;
                ImgLoader.displayAllRoundedCorners(getContext(), gameListBean.getLogoUrl(), 40, mHolder.getView(R.id.img_cover));

                mHolder.setText(R.id.tv_name, gameListBean.getName());
                periodBgColor(mHolder, gameListBean.getSessionNumber());
                // When this amount formats to an empty string (zero or negative), price_desc is
                // just blanked rather than hidden.
                mHolder.setText(R.id.price_desc, toTenThousandUnits(gameListBean.getTaskTotalMoney()));

                if (!TextUtils.isEmpty(gameListBean.getDescription())) {
                    mHolder.setText(R.id.tv_introduction, gameListBean.getDescription());
                    mHolder.setVisible(R.id.tv_introduction, true);
                } else {
                    mHolder.setVisible(R.id.tv_introduction, false);
                }

                // Zero or negative counts come back empty, which hides the participant line below.
                String theNumberOfParticipants = toTenThousandUnits(gameListBean.getNum());
                if (!TextUtils.isEmpty(theNumberOfParticipants)) {
                    // Parsed with Html.fromHtml so markup in the participant format string renders
                    // as styled text.
                    mHolder.setText(R.id.tv_account_count, Html.fromHtml(theNumberOfParticipants));
                    mHolder.setVisible(R.id.tv_account_count, true);
                } else {
                    mHolder.setVisible(R.id.tv_account_count, false);
                }
                break;

            case HomeMultiItemAdapter.TYPE_DUOYOU_GAME:
                DuoYouGamesBean.Data data = (DuoYouGamesBean.Data) baseItemBean;
                ImgLoader.displayAllRoundedCorners(getContext(), data.getProduct_icon(), 40, mHolder.getView(R.id.img_cover));

                mHolder.setText(R.id.tv_name, data.getTitle());
                if (!TextUtils.isEmpty(data.getProduct_introduction())) {
                    mHolder.setText(R.id.tv_introduction, data.getProduct_introduction());
                    mHolder.setVisible(R.id.tv_introduction, true);
                } else {
                    mHolder.setVisible(R.id.tv_introduction, false);
                }
                mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, data.getPrice_desc()));

                String account_count = toTenThousandUnits(data.getAccount_count());
                if (!TextUtils.isEmpty(account_count)) {
                    mHolder.setText(R.id.tv_account_count, Html.fromHtml(account_count));
                    mHolder.setVisible(R.id.tv_account_count, true);
                } else {
                    mHolder.setVisible(R.id.tv_account_count, false);
                }

                periodBgColor(mHolder, data);
                attendBgColor(mHolder, data);

                break;
        }
    }

    /**
     * Period 1 gets a green badge with the new-tour text instead of a number; 2 to 5, and also 0
     * or below, get blue; above 5 gets yellow. Period 7, for instance, shows a yellow badge
     * labelled from R.string.period with 7.
     */
    protected void periodBgColor(BaseViewHolder mHolder, int period) {

        if (period == 1) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_green);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_green));
            mHolder.setText(R.id.tv_period, R.string.new_tour);

        } else if (period <= 5) {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_blue);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_blue));
            mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));

        } else {
            mHolder.setBackgroundResource(R.id.tv_period,
                    R.drawable.shape_light_yellow);
            mHolder.setTextColor(R.id.tv_period,
                    CommonUtils.getResource().getColor(R.color.period_yellow));
            mHolder.setText(R.id.tv_period, CommonUtils.getResString(R.string.period, period));
        }
    }

    /**
     * Counts below 10000 are shown as they are; larger ones become whole ten-thousands. 25600
     * becomes 25600 / 10000 = 2 by integer division, so setScale(2) yields 2.00 and intValue
     * passes 2 to the ten-thousand string, dropping the 5600.
     */
    private String toTenThousandUnits(int number) {
        String amount;
        if (number <= 0) {
            amount = "";
        } else if (number < 10000) {
            amount = CommonUtils.getResString(R.string.housands_participated, number);
        } else {
            final String num = String.valueOf(number / 10000);
            final BigDecimal bigDecimal = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP);
            amount = CommonUtils.getResString(R.string.tenThousand_participated, bigDecimal.intValue());
        }
        return amount;
    }

    /**
     * Amounts below 10000 use the yuan string; larger ones become ten-thousands rounded half-up to
     * two decimals, so 12345.0 gives 1.2345, then 1.23, shown as "+1.23万元".
     */
    private String toTenThousandUnits(double number) {
        String amount;
        if (number <= 0) {
            amount = "";
        } else if (number < 10000) {
            amount = CommonUtils.getResString(R.string.content_yuan, number);
        } else {
            // Going through String.valueOf makes BigDecimal round the printed decimal rather than
            // the exact binary double value.
            final String num = String.valueOf(number / 10000);
            final double dnum = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            amount = String.format("+%s万元", dnum);
        }
        return amount;
    }
}
