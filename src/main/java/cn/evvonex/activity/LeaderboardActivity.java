/*
 * Shows a ranking list in a RecyclerView under a header that holds a title and a column label.
 * afterCreate binds the views, reads the title and ids from the launching Intent, registers one
 * item binder per row type and then calls initData, which picks the rows by the platform extra.
 * For the self platform it shows the task entry's award users. For the DuoYou platform it copies
 * the rules object's bonus amount and game accounts into each child row before showing the
 * children. Both binders shade and number rows by adapter position, and the header takes position
 * 0.
 */
package cn.evvonex.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.adapter.BaseRVBinderAdapter;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.DuoYouRuleListChildrenBean;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.chad.library.adapter.base.binder.BaseItemBinder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 排行榜列表
 */
public class LeaderboardActivity extends BaseTitleActivity {

    private static final String TAG = "LeaderboardActivity";
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    public static final String TASKID = "taskid";
    public static final String ACTIVITYID = "activityid";
    public static final String TITLE = "title";
    private long taskId;
    private long activityId;
    private String titleContent;
    private GameDetailInfoBean.TaskEntry taskEntry;
    private DuoYouRulesBean.Data duoYouRulesBean;
    private TextView tvTitle;

    private LeaderboardAdapter adapter;
    private UserBean mUserBean;
    private List<Object> list = new ArrayList<>();
    private TextView mTvTypeContent;

    @Override
    @Nullable
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is used; every row comes from Intent extras.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected int getPageTitle() {
        return R.string.leaderboard;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        // Inflated without a parent because it is added as the adapter header below, which pushes
        // the first data row to adapter position 1.
        View header = getLayoutInflater().inflate(R.layout.activity_leaderboard_header, null);
        tvTitle = header.findViewById(R.id.tv_title);
        mTvTypeContent = header.findViewById(R.id.tv_content);

        titleContent = getIntent().getStringExtra(TITLE);
        // A missing extra reads as 0.
        taskId = getIntent().getLongExtra(TASKID, 0);
        activityId = getIntent().getLongExtra(ACTIVITYID, 0);
        tvTitle.setText(titleContent);

        adapter = new LeaderboardAdapter();
        // Rows are routed to a binder by their class, so setList can take either bean list.
        adapter.addItemBinder(GameDetailInfoBean.AwardUserList.class, new LeaderboardAdapter.YuelanItemBinder());
        adapter.addItemBinder(DuoYouRuleListChildrenBean.class, new LeaderboardAdapter.DuoyouItemBinder());
        adapter.addHeaderView(header);
        mRvCommon.setLayoutManager(new LinearLayoutManager(this));
        mRvCommon.setAdapter(adapter);

        // Must run after the adapter exists, since both branches call adapter.setList.
        initData();
    }

    private void initData() {
        //悦懒
        if (getIntent().getIntExtra(DuoYouDetailActivity.GAMEPLATFORM, -1) == DuoYouDetailActivity.SELF_GAMEPLATFORM) {
            taskEntry = getIntent().getParcelableExtra("key_rewardrules");

            if (taskEntry == null) {
                // Returning here leaves the list empty under the header.
                return;
            }

            if (taskEntry.getAwardUserList() == null) {
                return;
            }

            adapter.setList(taskEntry.getAwardUserList());
            //多游
        } else if (DuoYouDetailActivity.DUOYOU_GAMEPLATFORM == getIntent().getIntExtra(DuoYouDetailActivity.GAMEPLATFORM, -1)) {
            // The DuoYou layout reuses the header's second column for a different label.
            mTvTypeContent.setText("奖励金额");
            duoYouRulesBean = getIntent().getParcelableExtra("key_rewardrules");
            // The bonus amount lives on the parent rules object; copying it into each child lets
            // the binder, which sees one child at a time, choose what the last column shows.
            for (int i = 0; i < duoYouRulesBean.getChildren().size(); i++) {
                duoYouRulesBean.getChildren().get(i).setJiachengMoney(duoYouRulesBean.getJiachengMoney());
            }

            // Pairs rank award i with child i by index, so the account shown in row i comes from
            // the i-th rank award.
            for (int i = 0; i < duoYouRulesBean.getRank_awards().size(); i++) {
                duoYouRulesBean.getChildren().get(i).setGame_account(duoYouRulesBean.getRank_awards().get(i).getGame_account());
            }

            adapter.setList(duoYouRulesBean.getChildren());
        }
    }

    private static class LeaderboardAdapter extends BaseRVBinderAdapter {

        /**
         * 多游适配器
         */
        public static class DuoyouItemBinder extends BaseItemBinder<DuoYouRuleListChildrenBean, BaseViewHolder> {

            @NotNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_duoyou_leaderboard, parent, false);
                return new BaseViewHolder(view);
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, DuoYouRuleListChildrenBean item) {
                // Position counts the header, so the first data row (position 1) is white, the
                // second (2) gray, and so on.
                if (helper.getAdapterPosition() % 2 != 0) {
                    helper.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.gray));
                }

                // Positions 1 to 3 are the first three data rows, because the header holds
                // position 0.
                if (helper.getAdapterPosition() <= 3) {
                    helper.setBackgroundResource(R.id.tv_ranking, R.drawable.shape_light_red);
                } else {
                    helper.setBackgroundResource(R.id.tv_ranking, R.drawable.shape_light_gray);
                }
                // The rank shown is the adapter position, e.g. the first data row shows "1"
                // because the header is at 0.
                helper.setText(R.id.tv_ranking, String.format("%s", helper.getAdapterPosition()));
                helper.setText(R.id.tv_gameAccount, !TextUtils.isEmpty(item.getGame_account()) ? item.getGame_account() : "-"
                );
                //加成金额是否为0
                if (item.getJiachengMoney() == 0) {
                    helper.setText(R.id.tv_pickUpTime, !TextUtils.isEmpty(item.getMember_income_desc())
                            ? item.getMember_income_desc() : "-");
                } else {
                    helper.setText(R.id.tv_pickUpTime, String.format("%s", item.getJiachengMoney()));
                }
            }
        }

        /**
         * 悦懒适配器
         */
        public static class YuelanItemBinder extends BaseItemBinder<GameDetailInfoBean.AwardUserList, BaseViewHolder> {

            @NotNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_leaderboard, parent, false);
                return new BaseViewHolder(view);
            }

            @Override
            public void convert(@NotNull BaseViewHolder helper, GameDetailInfoBean.AwardUserList item) {
                if (helper.getAdapterPosition() % 2 != 0) {
                    helper.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.white));
                } else {
                    helper.setBackgroundColor(R.id.line_content, CommonUtils.getResource().getColor(R.color.gray));
                }


                // Highlighting still follows adapter position, while the rank text below comes
                // from the item's own index.
                if (helper.getAdapterPosition() <= 3) {
                    helper.setBackgroundResource(R.id.tv_ranking, R.drawable.shape_light_red);
                } else {
                    helper.setBackgroundResource(R.id.tv_ranking, R.drawable.shape_light_gray);
                }
                helper.setText(R.id.tv_ranking, String.format("%s", item.getIndex()));
                helper.setText(R.id.tv_gameAccount, !TextUtils.isEmpty(item.getName()) ? item.getName() : "-");
                // Empty name or time values fall back to "-".
                helper.setText(R.id.tv_pickUpTime, !TextUtils.isEmpty(item.getGetTime()) ? item.getGetTime() : "-");
            }
        }
    }
}
