/*
 * Lists the user's reward records in a paged RecyclerView. afterCreate builds the adapter over
 * list, enables scroll-triggered loading and requests page 0; each later load-more waits 500 ms,
 * advances page and requests it. refreshData replaces rows for page 0, appends them for later
 * pages, and ends loading once a page comes back empty, while onError steps page back by one.
 */
package cn.evvonex.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.TaskRecordBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 奖励记录
 */
public class TaskRecordActivity extends BaseTitleActivity {
    private static final String TAG = "TaskRecordActivity：";
    private final int PAGE_SIZE = 20;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected int getPageTitle() {
        return R.string.task_record;
    }

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private BaseRVAdapter mAdapter;
    private List<TaskRecordBean.Data> list = new ArrayList<>();

    @Override
    protected void afterCreate() {
        // Views are bound here by hand, before mRvCommon is used below.
        ButterKnife.bind(this);
        // Each row shows the record's content, creation time and the money text built by
        // getMoneyString.
        mAdapter = new BaseRVAdapter<TaskRecordBean.Data, BaseViewHolder>(R.layout.item_task_record, list) {
            @Override
            protected void convert(BaseViewHolder mHolder, TaskRecordBean.Data bean) {
                mHolder.setText(R.id.tv_task_introduction, String.format("%s", bean.getContent()));
                mHolder.setText(R.id.tv_task_time, bean.getCreateTime());
                mHolder.setText(R.id.reward, CommonUtils.getMoneyString(bean.getMoney(), true, false));
            }
        };
        // Rows are separated by a divider of size 1 in divider_color.
        mRvCommon.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.divider_color)
                .size(1)
                .build());
        mRvCommon.setLayoutManager(new LinearLayoutManager(CommonUtils.getContext()));
        mRvCommon.setAdapter(mAdapter);
        scrollLoadMoreData();
        // The first request uses page 0, so refreshData replaces the rows rather than appending.
        taskRecord(page);
    }

    /**
     * Index of the last requested page; refreshData reads it to choose between replace and append.
     */
    private int page = 0;

    /**
     * The parameter shadows the field; the callbacks below use this captured value.
     */
    private void taskRecord(int page) {
        addDisposable(ServiceFactory.getApiService().
                taskRecord(GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                        GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                        GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                        page
                ), new BaseObserver<TaskRecordBean>(false) {
            @Override
            public void onSuccess(TaskRecordBean o) {
                Logger.d(TAG + "taskRecord:onSuccess:" + o.getMsg());
                refreshData(o.getData());
            }

            @Override
            public void onError(int code, String msg) {
                // Example: if the very first request fails, page becomes -1, and the next
                // load-more raises it to 0.
                Logger.d(TAG + "taskRecord:onError:" + msg);
                // Back to the page before the failed one, so a retry asks for it again.
                TaskRecordActivity.this.page = page - 1;
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    private void refreshData(List<TaskRecordBean.Data> o) {
        // An empty page marks the end of the data: the footer is told there is nothing more and no
        // rows change.
        if (o.size() <= 0) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        // This is the field, already advanced before the request, so only the first page replaces
        // the rows.
        if (page == 0) {
            mAdapter.setNewData(o);
        } else {
            mAdapter.addData(o);
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }

    private void scrollLoadMoreData() {
        // Load-more may fire even when the first page does not fill the screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The 500 ms delay comes before page is increased, so the counter moves only when
                // the request is sent.
                mRvCommon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        taskRecord(page);
                    }
                }, 500);
            }
        });
    }
}
