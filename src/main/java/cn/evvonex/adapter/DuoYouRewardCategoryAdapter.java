/*
 * Binds reward-rule rows in one of two modes picked by type at construction. In the ordinary-demo
 * mode each row shows its title, its completion state and a 1-based serial number. In the
 * rush-to-play mode a row shows a title and a leaderboard button that hands the item to the
 * OnClickListener. Both modes price a row from a member income and vipData's game bonus rate. Card
 * holders see the boosted amount, the base amount struck through and their card name; others see
 * the base amount, a promotional line quoting the boosted amount and a shimmer.
 */
package cn.evvonex.adapter;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.VipInfoBean;
import cn.evvonex.fragment.DuoYouRewardCategoryFragment;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CircleSerialNumber;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
import java.util.List;

public class DuoYouRewardCategoryAdapter extends BaseRVAdapter<DuoYouRulesBean.Data, BaseViewHolder> {

    /**
     * Compared against the fragment's ORDINARYDEMO_TYPE and RUSHTOPLAY_TYPE; any other value
     * leaves rows unbound apart from fetching the shimmer view.
     */
    private int type;
    /**
     * Supplies the bonus rate, card flag and card name, and is read on every bind and on every
     * leaderboard click.
     */
    private VipInfoBean.Data vipData;
    private OnClickListener onClickListener;

    /**
     * Leaves type at 0 and vipData and onClickListener null; only the six-argument constructor
     * sets them.
     */
    public DuoYouRewardCategoryAdapter(int layoutResId, @Nullable List<DuoYouRulesBean.Data> data) {
        super(layoutResId, data);
    }

    public DuoYouRewardCategoryAdapter(OnClickListener onClickListener,int type,int layoutResId, @Nullable List<DuoYouRulesBean.Data> data,VipInfoBean.Data vipBean) {
        super(layoutResId, data);
        this.type=type;
        this.vipData=vipBean;
        this.onClickListener=onClickListener;
    }

    /**
     * The shimmer layout is fetched up front because both modes start it in their no-card branch.
     */
    @Override
    protected void convert(BaseViewHolder mHolder, DuoYouRulesBean.Data bean) {
        ShimmerFrameLayout shimmerFrameLayout = mHolder.getView(R.id.shimmerLayout_vip);
        if (type==DuoYouRewardCategoryFragment.ORDINARYDEMO_TYPE){

            mHolder.setText(R.id.tv_rewardDetail,bean.getTitle());
            // The empty string clears text left behind by a recycled completed row.
            mHolder.setText(R.id.tv_notice,bean.isDone()?"已完成":"");

            CircleSerialNumber circleNum = mHolder.getView(R.id.circleSerialNumber);
            // Both cases are set explicitly so a recycled view never keeps the previous row's fill
            // style.
            if (bean.isDone()) {
                circleNum.setSolidBackground(true);
            } else {
                circleNum.setSolidBackground(false);
            }
            // getAdapterPosition is 0-based, so the first row shows 1.
            mHolder.setText(R.id.circleSerialNumber, String.format("%s",mHolder.getAdapterPosition()+1));




            // Boosted amount = income × (1 + rate), rounded half-up to two places; e.g. income 2.5
            // and rate 0.1 give 2.75, and income 1 and rate 0.125 give 1.125, which rounds to
            // 1.13.
            double jiachengMoney = BigDecimal.valueOf(bean.getMember_income() * (vipData.getGameBonusRate() + 1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (vipData.isHasCard()){
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price,jiachengMoney));

                        TextView tv_original_earnRewards=mHolder.getView(R.id.tv_original_earnRewards);
                        // OR-ing keeps the TextView's other paint flags, and repeating it on a
                        // rebind changes nothing.
                        tv_original_earnRewards.setPaintFlags(tv_original_earnRewards.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMember_income()));
                        // setGone with false makes the struck-through base amount visible.
                        mHolder.setGone(R.id.tv_original_earnRewards, false);

                    // A null or empty card name becomes an empty string, so the colour span then
                    // covers zero characters.
                    SpannableString styledText = new SpannableString(!TextUtils.isEmpty(vipData.getCardName())?vipData.getCardName():"");
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    mHolder.setText(R.id.tv_memberBenefits, styledText);
                }else {
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMember_income()));
                    mHolder.setText(R.id.tv_original_earnRewards,"");
                    mHolder.setGone(R.id.tv_original_earnRewards, true);

                    // The prefix is eight characters followed by a space at index 8, so the amount
                    // and the trailing currency character start at index 9; the spans below rely
                    // on these offsets and must move if the wording changes.
                    SpannableString styledText = new SpannableString(String.format("开通月卡最高可得 %s元",jiachengMoney));
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0,8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9,  styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    styledText.setSpan(new StyleSpan(Typeface.BOLD), 9, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The true flag makes 15 a size in dip rather than in pixels.
                    styledText.setSpan(new AbsoluteSizeSpan(15, true), 9, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    mHolder.setText(R.id.tv_memberBenefits, styledText);

                    // Restarts the shimmer on each 1000 ms cycle with a base alpha of 0.6.
                    shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout.setDuration(1000);
                    shimmerFrameLayout.setBaseAlpha(.6f);
                    shimmerFrameLayout.startShimmerAnimation();
                }
           }else if (type==DuoYouRewardCategoryFragment.RUSHTOPLAY_TYPE){
            // Prices from the first child's member income, so each item in this mode needs a
            // non-empty children list; the value is computed once per bind and captured by the
            // click listener below.
            double jiachengMoney=BigDecimal.valueOf(bean.getChildren().get(0).getMember_income() * (vipData.getGameBonusRate() + 1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();


            mHolder.setText(R.id.tv_des, bean.getTitle());
            // A new listener replaces the previous one on each bind, so a recycled view opens the
            // item it currently shows.
            mHolder.getView(R.id.tv_leaderboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only card holders get the boosted amount stored on the item before it is
                    // passed on; otherwise the item goes out unchanged.
                    if (vipData.isHasCard()){
                        bean.setJiachengMoney(jiachengMoney);
                    }
                    onClickListener.startLeaderboardActivity(bean);
                }
            });

                // Same card and no-card display as the ordinary mode, except that the amounts come
                // from the first child.
                if (vipData.isHasCard()) {
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price,jiachengMoney));
                    TextView tv_original_earnRewards=mHolder.getView(R.id.tv_original_earnRewards);
                    tv_original_earnRewards.setPaintFlags(tv_original_earnRewards.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getChildren().get(0).getMember_income()));
                    mHolder.setGone(R.id.tv_original_earnRewards, false);
                    SpannableString styledText = new SpannableString(!TextUtils.isEmpty(vipData.getCardName())?vipData.getCardName():"");
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, styledText);

                }else {

                    mHolder.setText(R.id.tv_earnRewards,CommonUtils.getResString(R.string.rule_list_price, bean.getChildren().get(0).getMember_income()));
                    mHolder.setText(R.id.tv_original_earnRewards, "");
                    mHolder.setGone(R.id.tv_original_earnRewards, true);
                    SpannableString styledText = new SpannableString(String.format("开通月卡最高可得 %s元", jiachengMoney));
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0,8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9,  styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    styledText.setSpan(new StyleSpan(Typeface.BOLD), 9, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    styledText.setSpan(new AbsoluteSizeSpan(15, true), 9, styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, styledText);
                    shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout.setDuration(1000);
                    shimmerFrameLayout.setBaseAlpha(.6f);
                    shimmerFrameLayout.startShimmerAnimation();
                }
        }




    }

/**
 * Implemented by the host and invoked from the tv_leaderboard click in rush-to-play mode, after
 * the boosted amount has been stored on the item for card holders.
 */
public   interface OnClickListener{
    void startLeaderboardActivity(DuoYouRulesBean.Data item);
}
}
