/*
 * Shows a paged list of award records fetched through ServiceFactory in a RecyclerView, with
 * 1-based page numbers and 15 records per page. initData builds the adapter and loads page 1;
 * initView attaches it and enables load-more, which fetches the next page after a half-second
 * delay. Each response replaces or appends adapter data through refreshData, and the parent
 * fragment, which must implement RefreshListener, is told whether the request succeeded. An RxBus
 * event of type 1 reloads from page 1.
 */
package cn.evvonex.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.adapter.DuoYouAwardsRecordAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.DuoYouAwardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.SignUtil;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuoYouAwardsRecordFragment extends BaseFragment {
    private static final String TAG = "DuoYouAwardsRecordFragment";
    private Unbinder mUnbinder;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private DuoYouAwardsRecordAdapter mAdapter;

    /**
     * Sent as size in each request, and also the threshold that decides whether load-more asks for
     * another page.
     */
    private final int PAGE_SIZE = 15;
    /**
     * 1-based page of the latest request; onError rolls it back when a later page fails.
     */
    private int page = 1;
    private List<DuoYouAwardsBean.Data> gameDataList = new ArrayList<>();
    

    public DuoYouAwardsRecordFragment() {

    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_duoyou_participation_record;
    }
    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        mRvCommon.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built here but attached in initView, so initView must run after initData.
        mAdapter = new DuoYouAwardsRecordAdapter(R.layout.item_awards_record, gameDataList);
        page = 1;
        getGameList();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        mRvCommon.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .colorResId(R.color.divider_color)
                        .size(1)
                        .build());
        mRvCommon.setAdapter(mAdapter);
        scrollLoadMoreData();
    }
    private void scrollLoadMoreData() {
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mRvCommon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check is on all loaded rows, not on the last page: with 15 rows from
                        // page 1, page 2 is requested; if it returns 7, the 22 rows still pass and
                        // page 3 is asked for, and only an empty page then ends load-more.
                        if (mAdapter.getData().size() < PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            page++;
                            getGameList();
                        }
                    }
                }, 500);
            }
        });
    }
    private void refreshData(DuoYouAwardsBean o) {
        // An empty page ends load-more and leaves the current rows untouched, including an empty
        // page 1 after a refresh.
        if (o.getData().size() <= 0) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
            return ;
        }
        if (page  == 1) {
            mAdapter.setNewData(o.getData());
        } else {
            mAdapter.addData(o.getData());
        }

        mAdapter.getLoadMoreModule().loadMoreComplete();
    }
    private void getGameList() {
        // Starts from the signed parameter map that SignUtil returns and adds the paging fields to
        // it.
        Map<String, Object> map = SignUtil.getSignWithParams();
        map.put("page", page);
        map.put("size", PAGE_SIZE);
        addDisposable(ServiceFactory.getDuoyouApiService().getAwardsRecord(map), new BaseObserver<DuoYouAwardsBean>() {
            @Override
            public void onSuccess(DuoYouAwardsBean o) {
                Logger.e( TAG + "getAwardsRecord"+"  onSuccess");
                refreshData(o);
                // The parent fragment must implement RefreshListener, or this cast throws.
                if (getParentFragment() != null) {
                    ((RefreshListener)getParentFragment()).refresh(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e( TAG + "getAwardsRecord"+"  onError"+msg);
                // The failed page is asked for again when load-more is retried.
                if (page > 1) {
                    page--;
                }
                mAdapter.getLoadMoreModule().loadMoreFail();
                if (getParentFragment() != null) {
                    ((RefreshListener)getParentFragment()).refresh(false);
                }
            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();

        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 1) {

                page = 1;
                getGameList();
            }
        });
    }
}
