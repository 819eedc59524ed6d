/*
 * Binds GameDetailInfoBean.TaskEntry rows in one of two modes fixed by the constructor's type.
 * RewardCategoryFragment.ORDINARYDEMO_TYPE draws a numbered step with its notice and price;
 * RewardCategoryFragment.RUSHTOPLAY_TYPE draws a ranking task with tips parsed from JSON, a reward
 * line per rank and a leaderboard button. Both modes end with the same card banner logic on
 * shimmerLayout_vip: getSupportCard() 1 shows the banner, 0 hides it and stops the shimmer, and
 * isHasJiacheng() picks between cardName and an offer text carrying the jiacheng amount.
 * Leaderboard taps go to the OnClickListener given at construction, and any other type value binds
 * nothing.
 */
package cn.evvonex.adapter;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.fragment.RewardCategoryFragment;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.CircleSerialNumber;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RewardCategoryAdapter extends BaseRVAdapter<GameDetailInfoBean.TaskEntry, BaseViewHolder> {

    private OnClickListener onClickListener;
    /**
     * This is the mode for every row of this adapter; convert compares it against the
     * RewardCategoryFragment constants.
     */
    private int type;
    /**
     * Banner text for entries with a jiacheng price; it is null from the first constructor, and
     * the banner code turns null into empty text.
     */
    private String cardName;

    /**
     * Leaves cardName null, so rows with a jiacheng price get an empty banner.
     */
    public RewardCategoryAdapter(RewardCategoryAdapter.OnClickListener onClickListener, int type, int layoutResId, List<GameDetailInfoBean.TaskEntry> data) {
        super(layoutResId, data);
        this.type = type;
        this.onClickListener = onClickListener;
    }

    public RewardCategoryAdapter(RewardCategoryAdapter.OnClickListener onClickListener, int type, int layoutResId, List<GameDetailInfoBean.TaskEntry> data,String cardName) {
        super(layoutResId, data);
        this.type = type;
        this.cardName=cardName;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(BaseViewHolder mHolder, GameDetailInfoBean.TaskEntry bean) {

        if (type == RewardCategoryFragment.ORDINARYDEMO_TYPE) {
            mHolder.setText(R.id.tv_rewardDetail, bean.getTitle());
            CircleSerialNumber circleNum = mHolder.getView(R.id.circleSerialNumber);
            // Done steps get a filled number circle and a visible notice, showing 已完成 when the
            // description is empty. Open steps get a hollow circle and the description or empty
            // text, while the notice's visibility stays as last set on the reused holder.
            if (bean.isDone()) {
                circleNum.setSolidBackground(true);
                mHolder.setText(R.id.tv_notice, TextUtils.isEmpty(bean.getDescription())? "已完成" : bean.getDescription());
                mHolder.setGone(R.id.tv_notice, false);
            } else {
                circleNum.setSolidBackground(false);
                mHolder.setText(R.id.tv_notice, !TextUtils.isEmpty(bean.getDescription()) ? bean.getDescription() : "");
            }
            // The number comes from the row's adapter position, so the first row shows 1 whatever
            // the entry holds.
            mHolder.setText(R.id.circleSerialNumber, String.format("%s", mHolder.getAdapterPosition() + 1));
            ShimmerFrameLayout shimmerFrameLayout = mHolder.getView(R.id.shimmerLayout_vip);
            //判断此岗位是否支持月卡
            if (bean.getSupportCard()==1){
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                // With a jiacheng price, the jiacheng money is the main price and the base money
                // is shown struck through beside it. The strike flag is ORed into the paint flags,
                // so it stays on the view across later binds.
                if (bean.isHasJiacheng()){
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getJiachengMoney()));
                    TextView originalRewards = mHolder.getView(R.id.tv_original_earnRewards);
                    originalRewards.setPaintFlags(originalRewards.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mHolder.setText(R.id.tv_original_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                    mHolder.setGone(R.id.tv_original_earnRewards, false);
                    SpannableString spannableString = new SpannableString(!TextUtils.isEmpty(cardName) ? cardName : "");
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, spannableString);
                }else {
                    mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                    mHolder.setText(R.id.tv_original_earnRewards, "");
                    mHolder.setGone(R.id.tv_original_earnRewards, true);
                    // The prefix before the space is 8 characters, so span 0..8 colours it and
                    // 9..end styles the amount and unit. For example, jiacheng money 5 gives a
                    // text of length 11, with 9..11 covering 5元 in bold 15dp money colour;
                    // changing the prefix length shifts these indices.
                    SpannableString spannableString = new SpannableString(String.format("开通月卡最高可得 %s元", bean.getJiachengMoney()));
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, spannableString);
                    // The shimmer restarts only in this branch; the jiacheng branch shows the
                    // layout without starting it.
                    shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout.startShimmerAnimation();
                }
            }else if (bean.getSupportCard()==0){
                mHolder.setGone(R.id.tv_original_earnRewards, true);
                mHolder.setText(R.id.tv_earnRewards, CommonUtils.getResString(R.string.rule_list_price, bean.getMoney()));
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
            }
        } else if (type == RewardCategoryFragment.RUSHTOPLAY_TYPE) {
            mHolder.setText(R.id.multiple_text_view, bean.getTitle());
            try {
                // Content must be a JSON array with at least two entries; otherwise org.json
                // throws JSONException and the tips text is cleared. For example, ["a","b"] shows
                // a and b on two lines.
                JSONArray jsonArray = new JSONArray(bean.getContent());
                mHolder.setText(R.id.tv_tips, jsonArray.get(0) + "\n" + jsonArray.get(1));
            } catch (JSONException e) {
                e.printStackTrace();
                mHolder.setText(R.id.tv_tips, "");
            }

            mHolder.getView(R.id.tv_leaderboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the entry bound at this bind to the host.
                    onClickListener.startLeaderboardActivity(bean);
                }
            });

            LinearLayout linearLayout = mHolder.getView(R.id.ll_ranking_reward);
            if (linearLayout.getChildCount() >= 1) {
                //防止数据没加载完，加载页面，而导致重复加载数据
                linearLayout.removeAllViews();
            }

            // Builds one horizontal line per rank award entry: a bold black key: label followed by
            // the reward. getRankAwardInfo() must not be null.
            for (int i = 0; i < bean.getRankAwardInfo().size(); i++) {

                String rankingRangeReward = String.format("%s:", bean.getRankAwardInfo().get(i).getKey());
                SpannableString spannableString = new SpannableString(rankingRangeReward);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.black)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                TextView mTvRange = new TextView(getContext());
                mTvRange.setText(spannableString);

                TextView mTvCurrentReward = new TextView(getContext());

                // A single LayoutParams object serves every view in this line; the margins are raw
                // pixels, 5 on three sides and 20 on the right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 5;
                layoutParams.leftMargin = 5;
                layoutParams.bottomMargin = 5;
                layoutParams.rightMargin = 20;
                layout.addView(mTvRange, layoutParams);

                // With a jiacheng price, each line shows the rank's coin struck through, followed
                // by the same jiacheng money for every rank.
                if (bean.isHasJiacheng()) {
                    TextView mTvOriginalReward = new TextView(getContext());
                    mTvOriginalReward.setPaintFlags(mTvOriginalReward.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // DecimalFormat("#") drops the fraction using half-even rounding. For example,
                    // coin 12.6 gives + 13元 and 12.5 gives + 12元.
                    mTvOriginalReward.setText(String.format("+ %s元", new DecimalFormat("#").format(bean.getRankAwardInfo().get(i).getCoin())));
                    layout.addView(mTvOriginalReward, layoutParams);

                    SpannableString currentRewardStr = new SpannableString(String.format("+ %s元", bean.getJiachengMoney()));
                    currentRewardStr.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.text_red)), 0, currentRewardStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTvCurrentReward.setText(currentRewardStr);

                } else {
                    SpannableString currentRewardStr = new SpannableString(String.format("+ %s元", new DecimalFormat("#").format(bean.getRankAwardInfo().get(i).getCoin())));
                    currentRewardStr.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.text_red)), 0, currentRewardStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTvCurrentReward.setText(currentRewardStr);
                }

                layout.addView(mTvCurrentReward, layoutParams);
                linearLayout.addView(layout);
            }
            //背景动画
            ShimmerFrameLayout shimmerFrameLayout = mHolder.getView(R.id.shimmerLayout_vip);
            // Same banner choice as the other mode, without the price fields; here the shimmer
            // also gets a 1000 ms cycle and a 0.6 base alpha before it starts.
            if (bean.getSupportCard()==1){

                shimmerFrameLayout.setVisibility(View.VISIBLE);

                if (bean.isHasJiacheng()){
                    SpannableString spannableString = new SpannableString(!TextUtils.isEmpty(cardName) ? cardName : "");
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, spannableString);
                }else {
                    SpannableString spannableString = new SpannableString(String.format("开通月卡最高可得 %s元", bean.getJiachengMoney()));
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_text)), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.member_money)), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 9, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mHolder.setText(R.id.tv_memberBenefits, spannableString);
                    shimmerFrameLayout.setRepeatMode(ValueAnimator.RESTART);
                    shimmerFrameLayout.setDuration(1000);
                    shimmerFrameLayout.setBaseAlpha(0.6f);
                    shimmerFrameLayout.startShimmerAnimation();
                }
            }else if (bean.getSupportCard()==0){
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Implemented by the host; receives the entry whose leaderboard button was tapped.
     */
    public interface OnClickListener {
        void startLeaderboardActivity(GameDetailInfoBean.TaskEntry taskEntry);
    }
}
