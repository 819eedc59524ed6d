/*
 * Shows one reward category's task entries in a list, taking the category as a Parcelable
 * argument. newInstance stores it under "key_rewardrules" and onAttach reads it back. initData
 * binds views, shows the description if there is one, sorts the entries by orderBy and builds the
 * adapter; initView then attaches that adapter, so initData has to run first. A GameAccountInfo
 * event marks entries whose ids appear in the user's awards as done and refreshes the list, and a
 * leaderboard click opens LeaderboardActivity with the tapped entry.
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
import cn.evvonex.adapter.RewardCategoryAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.GameAccountInfo;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Comparator;
import java.util.List;

public class RewardCategoryFragment extends BaseFragment implements RewardCategoryAdapter.OnClickListener {
    /**
     * Adapter view types: 4 for plain task rows, 5 when the first entry carries rank award info.
     */
    public static final int ORDINARYDEMO_TYPE = 4;
    public static final int RUSHTOPLAY_TYPE = 5;
    private static final String TAG = "RewardCategoryFragment";
    private Unbinder mUnbinder;
    @BindView(R.id.rv_missionRewards)
    RecyclerView mRvMissionRewards;
    @BindView(R.id.tv_categoryDescription)
    TextView mCategoryDescription;
    private GameDetailInfoBean.Task task;
    private RewardCategoryAdapter mRewardCategoryAdapter;

    public RewardCategoryFragment() {
    }

    /**
     * The argument key here has to match the one onAttach and startLeaderboardActivity use.
     */
    public static RewardCategoryFragment newInstance(GameDetailInfoBean.Task categoryNameBeanList) {
        RewardCategoryFragment fragment = new RewardCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_rewardrules", categoryNameBeanList);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With no arguments set, task stays null.
        if (getArguments() != null) {
            task = getArguments().getParcelable("key_rewardrules");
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
        mUnbinder = ButterKnife.bind(this, getLayout());
        if (task!=null && !TextUtils.isEmpty(task.getDescription())){
            mCategoryDescription.setVisibility(View.VISIBLE);
            mCategoryDescription.setText(task.getDescription());
        }
        // Sorts entries by ascending orderBy, e.g. orderBy 3, 1, 2 becomes 1, 2, 3, and replaces
        // the task's list with the sorted one. No scheduler is involved, so the consumer has
        // already run by the time dispose is reached and before the adapter below is built.
        Observable.fromIterable(task.getTaskList())
                .toSortedList(new Comparator<GameDetailInfoBean.TaskEntry>() {
                    @Override
                    public int compare(GameDetailInfoBean.TaskEntry o1, GameDetailInfoBean.TaskEntry o2) {
                        return o1.getOrderBy()-o2.getOrderBy();
                    }
                })
                .subscribe( new Consumer<List<GameDetailInfoBean.TaskEntry>>() {
                    @Override
                    public void accept(List<GameDetailInfoBean.TaskEntry> taskEntries) throws Exception {
                        task.setTaskList(taskEntries);
                    }
                })
                .dispose();
        // The first entry decides the layout for every row: non-empty rank award info selects the
        // rush-list layout and type 5, otherwise the ordinary layout and type 4.
        if (task.getTaskList().get(0).getRankAwardInfo()!=null&&task.getTaskList().get(0).getRankAwardInfo().size()>0){
            mRewardCategoryAdapter = new RewardCategoryAdapter(this, RUSHTOPLAY_TYPE, R.layout.item_rush_list_category, task.getTaskList(),task.getCardName());

        }else {
            mRewardCategoryAdapter = new RewardCategoryAdapter(this, ORDINARYDEMO_TYPE, R.layout.item_reward_category, task.getTaskList(),task.getCardName());
        }
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        addRxBusEventSticky(GameAccountInfo.class, gameAccountInfo -> {
            if (task==null){
                return;
            }else {
                if (gameAccountInfo != null&&gameAccountInfo.getData()!=null&&gameAccountInfo.getData().getMyAwards()!=null) {//若有领取过的id，则设置TaskEntry状态为已完成
                    // For each award id, the inner loop marks the first entry with that id as done
                    // and stops; unmatched ids are ignored, and entries are never reset. E.g.
                    // awards [7, 9] against entries 5, 7, 8 mark only entry 7.
                    for (int i=0; i< gameAccountInfo.getData().getMyAwards().size(); i++){
                        long key=gameAccountInfo.getData().getMyAwards().get(i);
                        Logger.e(TAG+"收到GameAccountInfo"+"+key="+key);
                        for (int j=0; j<task.getTaskList().size(); j++){
                            long taskEntryId=task.getTaskList().get(j).getId();
                            if (key==taskEntryId){
                                task.getTaskList().get(j).setDone(true);
                                break;
                            }
                        }
                    }
                }
                // The adapter receives the list even when the event carried no awards.
                mRewardCategoryAdapter.setNewData(task.getTaskList());
                mRewardCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        mRvMissionRewards.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMissionRewards.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.divider_color).size(1).build());
        mRvMissionRewards.setAdapter(mRewardCategoryAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void startLeaderboardActivity(GameDetailInfoBean.TaskEntry taskEntry) {
        Bundle bundle=new Bundle();
        bundle.putString("title",taskEntry.getTitle());
        bundle.putInt(DuoYouDetailActivity.GAMEPLATFORM,DuoYouDetailActivity.SELF_GAMEPLATFORM);
        bundle.putParcelable("key_rewardrules",taskEntry);
        forward(LeaderboardActivity.class,bundle);
    }
}
