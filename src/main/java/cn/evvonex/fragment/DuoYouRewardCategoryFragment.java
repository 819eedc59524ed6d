/*
 * Shows the reward rules of one game as a list. The rules arrive as a Parcelable argument that is
 * read in onAttach. initData then binds the views and picks one of two row layouts, and initView
 * attaches the adapter. Account-info events from RxBus mark rules whose ids appear among the
 * user's awards as done. Tapping a row calls back into startLeaderboardActivity, which opens the
 * leaderboard for that rule.
 */
package cn.evvonex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.LeaderboardActivity;
import cn.evvonex.adapter.DuoYouRewardCategoryAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.DuoYouGameAccountInfo;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuoYouRewardCategoryFragment extends BaseFragment implements DuoYouRewardCategoryAdapter.OnClickListener {
    private static final String TAG = "DuoYouRewardCategoryFragment";
    /**
     * These two values are the adapter's row-type codes; initData passes exactly one of them,
     * chosen from the shape of the first rule.
     */
    public static final int ORDINARYDEMO_TYPE = 4;   //普通demo
    public static final int RUSHTOPLAY_TYPE = 5;    //抢首玩
    private Unbinder mUnbinder;
    private DuoYouRulesBean duoYouRulesBean;
    private List<DuoYouRulesBean.Data> adapterData = new ArrayList<>();
    private DuoYouRewardCategoryAdapter mRewardCategoryAdapter;

    @BindView(R.id.rv_missionRewards)
    RecyclerView mRvMissionRewards;
    @BindView(R.id.tv_categoryDescription)
    TextView mCategoryDescription;


    /**
     * The bean travels under "key_rewardrules", the same key startLeaderboardActivity later uses
     * for a single rule, and onAttach reads it back.
     */
    public static DuoYouRewardCategoryFragment newInstance(DuoYouRulesBean duoYouRulesBean) {
        DuoYouRewardCategoryFragment fragment = new DuoYouRewardCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_rewardrules", duoYouRulesBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            duoYouRulesBean = getArguments().getParcelable("key_rewardrules");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_reward_category;
    }

    @Override
    protected void initData() {
        // Views are bound before the null check, so mUnbinder is set even when there are no rules
        // and onDestroy can still unbind.
        mUnbinder = ButterKnife.bind(this, getLayout());
        if (duoYouRulesBean == null) {
            return;
        }
        // The rush-to-play layout is chosen only when the first rule has at least one child. For
        // example, rules [A with 2 children, B] give RUSHTOPLAY_TYPE with
        // item_duoyou_rush_list_category, while an empty rule list or a first rule with null or no
        // children gives ORDINARYDEMO_TYPE.
        if (duoYouRulesBean.getRule_list() != null && !duoYouRulesBean.getRule_list().isEmpty() && duoYouRulesBean.getRule_list().get(0).getChildren() != null && duoYouRulesBean.getRule_list().get(0).getChildren().size() > 0) {
            mRewardCategoryAdapter = new DuoYouRewardCategoryAdapter(this, RUSHTOPLAY_TYPE, R.layout.item_duoyou_rush_list_category, adapterData,duoYouRulesBean.getVipInfoBean());
        } else {
            mRewardCategoryAdapter = new DuoYouRewardCategoryAdapter(this, ORDINARYDEMO_TYPE, R.layout.item_reward_category, adapterData,duoYouRulesBean.getVipInfoBean());
        }
        mRewardCategoryAdapter.setNewData(duoYouRulesBean.getRule_list());
        // The description TextView is only ever made visible here; with an empty or null
        // description it keeps its layout visibility.
        if (!TextUtils.isEmpty(duoYouRulesBean.getDescription())) {
            mCategoryDescription.setVisibility(View.VISIBLE);
            mCategoryDescription.setText(duoYouRulesBean.getDescription());
        }
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        // mRewardCategoryAdapter is assigned only in initData, and only when the bean is non-null;
        // otherwise null is handed to setAdapter here.
        mRvMissionRewards.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMissionRewards.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.divider_color).size(1).build());
        mRvMissionRewards.setAdapter(mRewardCategoryAdapter);
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        // Each award key is parsed as an int and matched against rule ids, and only the first
        // matching rule is marked done. For example, awards {"12", "15"} with rule ids 10 and 12
        // mark rule 12 done, while 15 matches nothing. A key that is not a decimal integer makes
        // parseInt throw NumberFormatException.
        addRxBusEventSticky(DuoYouGameAccountInfo.class, duoYouGameAccountInfo -> {
            if (duoYouRulesBean == null) {
                return;
            }
            if (duoYouRulesBean.getRule_list() != null && duoYouGameAccountInfo != null && duoYouGameAccountInfo.getData() != null && duoYouGameAccountInfo.getData().getMy_awards() != null) {
                for (Map.Entry<String, String> entry : duoYouGameAccountInfo.getData().getMy_awards().entrySet()) {
                    String key = entry.getKey();
                    Logger.e(TAG + "收到DuoYouGameAccountInfo+key=" + key);
                    for (int i = 0; i < duoYouRulesBean.getRule_list().size(); i++) {
                        int entryId = duoYouRulesBean.getRule_list().get(i).getId();
                        if (Integer.parseInt(key) == entryId) {
                            duoYouRulesBean.getRule_list().get(i).setDone(true);
                            break;
                        }
                    }
                }
            }
            // The list is reset even when the event carried no award data, so each event redraws
            // the rows from the current done flags.
            mRewardCategoryAdapter.setNewData(duoYouRulesBean.getRule_list());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mUnbinder comes from initData; a second unbind would throw from the generated binding.
        mUnbinder.unbind();
    }

    @Override
    public void startLeaderboardActivity(DuoYouRulesBean.Data data) {
        Bundle bundle = new Bundle();
        bundle.putString("title", data.getTitle());
        bundle.putInt(DuoYouDetailActivity.GAMEPLATFORM, DuoYouDetailActivity.DUOYOU_GAMEPLATFORM);
        bundle.putParcelable("key_rewardrules", data);
        forward(LeaderboardActivity.class, bundle);
    }
}
