/*
 * Lists the user's participation records in a RecyclerView inside a pull-to-refresh layout.
 * afterCreate binds the views, installs the adapter and item-click handler, makes the first
 * request, and enables refresh so each pull repeats the same request with the user's token and id.
 * On success a non-empty result goes to refreshData, which replaces or appends adapter data
 * depending on page. Tapping a record opens DuoYouDetailActivity with its platform type, activity
 * id and platform id.
 */
package cn.evvonex.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.adapter.DuoYouParticipationRecordAdapter;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DuoYouParticipationRecordActivity extends BaseTitleActivity {

    private static final String TAG = DuoYouParticipationRecordActivity.class.getSimpleName();
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;

    private final int PAGE_SIZE = 15;
    /**
     * page decides between replacing (0) and appending in refreshData; nothing in this class
     * changes it from 0, so every successful load replaces the list.
     */
    private int page = 0;
    private List<ParticipationRecordBean.Data> gameDataList = new ArrayList<>();
    private DuoYouParticipationRecordAdapter mAdapter;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_duoyou_participation_record;
    }

    @Override
    protected int getPageTitle() {
        return R.string.participation_record;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        mRvCommon.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the empty gameDataList, and later loads reach it only through
        // setNewData or addData.
        mAdapter = new DuoYouParticipationRecordAdapter(gameDataList);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ParticipationRecordBean.Data item = (ParticipationRecordBean.Data) adapter.getItem(position);
                // The null check skips opening details when the adapter yields no item for the
                // position, and the click is logged either way.
                if (item != null) {
                    DuoYouDetailActivity.startActivity(getMContext(), DuoYouDetailActivity.class, item.getPlatformType(), item.getActivityId(), item.getPlatformId());
                }
                Logger.e(TAG + "：点击item+" + position);
            }
        });
        mRvCommon.setAdapter(mAdapter);

        // This first load runs with no refresh gesture in progress, which is why onSuccess
        // finishes the refresh only when isRefreshing is true.
        getGameList();

        mSmartRefresh.setEnableRefresh(true);//开启支持刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getGameList();
            }
        });
    }

    private void getGameList() {
        addDisposable(ServiceFactory.getApiService().getParticipationRecord(
                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId()

        ), new BaseObserver<ParticipationRecordBean>() {
            @Override
            public void onSuccess(ParticipationRecordBean o) {
                // A null or empty result skips refreshData, so the items already on screen stay as
                // they are.
                if (o.getData() != null && o.getData().size() > 0) {
                    refreshData(o.getData());
                }
                if (mSmartRefresh.isRefreshing()) {
                    mSmartRefresh.finishRefresh(200);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error the refresh indicator is closed after 200 ms without checking
                // isRefreshing, so a failed pull never leaves it spinning.
                mSmartRefresh.finishRefresh(200);
            }
        });
    }

    private void scrollLoadMoreData() {
    }


    private void refreshData(List<ParticipationRecordBean.Data> o) {
        // An empty list signals the end of loading; otherwise, with page 0, the result replaces
        // the adapter's data, and the load-more step is then marked complete.
        if (o.size() <= 0) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        if (page == 0) {
            mAdapter.setNewData(o);
        } else {
            mAdapter.addData(o);
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }
}
