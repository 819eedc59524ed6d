/*
 * Shows a paged list of invite-reward income records below a fixed header, fetched from the API
 * service with the current user's token and id. initData builds the adapter over listBeans, and
 * initView attaches it, wires load-more and requests page 0. Every path shares the page field:
 * load-more raises it before fetching, a failure lowers it, and a type-5 bus event resets it to 0.
 * refreshData replaces the rows when page is 0 and appends them otherwise, and the hosting
 * activity hears each outcome through RefreshListener.
 */
package cn.evvonex.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友收益列表
 */
public class InviteFriendsIncomeListFragment extends BaseFragment {

    private static final String TAG = "InviteFriendsIncomeListFragment";

    /**
     * Backing list handed to the adapter; the type-5 refresh event empties it before reloading.
     */
    private List<InviteFriendsIncomeListBean.Data> listBeans = new ArrayList<>();
    private BaseRVAdapter adapter;
    /**
     * Zero-based page number sent with each request; as an int field it starts at 0.
     */
    private int page;
    private Unbinder mUnbinder;

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;

    public static InviteFriendsIncomeListFragment newInstance() {
        return new InviteFriendsIncomeListFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected void initData() {
        // Binding happens here so that mRvCommon is set before initView uses it; onDestroy
        // releases the returned Unbinder.
        mUnbinder = ButterKnife.bind(this, getLayout());
        // The header is inflated with no parent, so layout params on the header's root are not
        // taken from a container.
        View headerView = getLayoutInflater().inflate(R.layout.activity_invitefriends_income_header, null);
        adapter = new BaseRVAdapter<InviteFriendsIncomeListBean.Data, BaseViewHolder>(false, R.layout.item_invitefriends_income, listBeans) {
            @Override
            protected void convert(BaseViewHolder mHolder, InviteFriendsIncomeListBean.Data bean) {
                mHolder.setText(R.id.tv_content, bean.getContent());

                // String.format turns whatever type getChangeBefore returns into text; a null
                // value shows as the word null.
                mHolder.setText(R.id.tv_reward, String.format("%s", bean.getChangeBefore()));
                mHolder.setText(R.id.tv_time, String.format("%s", bean.getCreateTime()));
            }
        };
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        mRvCommon.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses the adapter built in initData, so initData must have run before this.
        mRvCommon.setAdapter(adapter);

        // The listener is set before the first request, and loading is enabled even when the list
        // does not fill the screen, so a short first page can trigger load-more.
        scrollLoadMoreData();
        getUserList();
    }

    /**
     * 获取收益列表
     */
    private void getUserList() {
        // Reads the token and id from the global user bean on every call, so a signed-in user bean
        // must be present.
        addDisposable(ServiceFactory.getApiService().tuiguangReward(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId(), page), new BaseObserver<InviteFriendsIncomeListBean>() {
            @Override
            public void onSuccess(InviteFriendsIncomeListBean o) {
                Logger.d("refreshData: onSuccess:page：" + page);
                refreshData(o.getData());
                // The hosting activity must implement RefreshListener or this cast throws; the
                // null check skips the call once the fragment is detached.
                if (getActivity() != null) {
                    ((RefreshListener) getActivity()).refresh(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                //获取信息失败后，没有必要循环加载数据
                // The failed page is asked for again when load-more is retried.
                if (page > 0) {
                    // Example: a failed load of page 2 sets page back to 1, so the next load-more
                    // raises it to 2 again; page 0 is never lowered below zero.
                    page--;
                }
                adapter.getLoadMoreModule().loadMoreFail();
                if (getActivity() != null) {
                    ((RefreshListener) getActivity()).refresh(false);
                }
            }
        });
    }


    /**
     * 滑动到底部自动加载
     */
    private void scrollLoadMoreData() {
        // 滑动到底部自动加载
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Trace: page 0 is loaded, then scrolling to the end sets page to 1, and
                // refreshData appends that result.
                page++;
                Logger.d("refreshData: scrollLoadMoreData:page：" + page);
                getUserList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings; unbinding a second time throws.
        mUnbinder.unbind();
    }

    /**
     * 刷新数据
     */
    private void refreshData(List<InviteFriendsIncomeListBean.Data> o) {
        Logger.d("refreshData:" + o.size());
        // An empty page ends load-more and returns without touching the rows or calling
        // loadMoreComplete, and page keeps its raised value.
        if (o.size() <= 0) {
            adapter.getLoadMoreModule().loadMoreEnd();
            return;
        } else {
            // Page 0 replaces all rows, which covers both the first load and a type-5 reload;
            // later pages are appended.
            if (page == 0)
                adapter.setNewData(o);
            else
                adapter.addData(o);
        }
        adapter.getLoadMoreModule().loadMoreComplete();
    }


    /**
     * 刷新事件的响应
     */
    @Override
    protected void registerEvent() {
        super.registerEvent();
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            // Only type 5 reloads; page is set back to 0 and the backing list cleared before the
            // request goes out.
            if (refreshEvent.getType() == 5) {
                Logger.d("InviteFriendsIncomeListFragment：refreshing");
                page = 0;
                listBeans.clear();
                getUserList();
            }
        });
    }
}
