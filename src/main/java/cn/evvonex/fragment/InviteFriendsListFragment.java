/*
 * Shows a paged list of the users a person has invited (name, registration date and id) below a
 * fixed header, fetched with the current user's token and id. initData builds the adapter over
 * listBeans, and initView attaches it, sets up load-more and requests page 0. The page field is
 * shared state: onLoadMore raises it, onError lowers it, and a type-5 bus event resets it.
 * refreshData replaces the rows when page is 0 and appends them otherwise, and each result is
 * reported to the hosting activity through RefreshListener.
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
import cn.evvonex.bean.InviteFriendListBean;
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
 * 邀请好友的好友列表
 */
public class InviteFriendsListFragment extends BaseFragment {

    private static final String TAG = "InviteFriendsListFragment";

    /**
     * Backing list given to the adapter; the refresh event clears it.
     */
    private List<InviteFriendListBean.Data> listBeans = new ArrayList<>();
    private BaseRVAdapter adapter;
    /**
     * Zero-based page index used in each request; it starts at 0.
     */
    private int page;
    private Unbinder mUnbinder;

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;

    public static InviteFriendsListFragment newInstance() {
        return new InviteFriendsListFragment();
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
        // Must run before initView touches mRvCommon; the Unbinder is released in onDestroy.
        mUnbinder = ButterKnife.bind(this, getLayout());
        // Inflated without a parent, so the header root's layout params are not applied from a
        // container.
        View headerView = getLayoutInflater().inflate(R.layout.activity_invitefriends_userlist_header, null);
        adapter = new BaseRVAdapter<InviteFriendListBean.Data, BaseViewHolder>(false, R.layout.item_invitefriends_userlist, listBeans) {
            @Override
            protected void convert(BaseViewHolder mHolder, InviteFriendListBean.Data bean) {
                mHolder.setText(R.id.tv_name, bean.getName());
                mHolder.setText(R.id.tv_time, bean.getRegDate());
                // The id is formatted with %s so that any value type becomes text; a null id shows
                // as null.
                mHolder.setText(R.id.tv_ID, String.format("%s", bean.getId()));
            }
        };
        adapter.addHeaderView(headerView);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
        mRvCommon.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Depends on the adapter created in initData.
        mRvCommon.setAdapter(adapter);

        scrollLoadMoreData();
        getUserList();
    }

    /**
     * 获取好友列表
     */
    private void getUserList() {
        // Token and id come from the global user bean on each call, so that bean must hold a
        // signed-in user.
        addDisposable(ServiceFactory.getApiService().tuiguangUserList(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId(), page), new BaseObserver<InviteFriendListBean>() {
            @Override
            public void onSuccess(InviteFriendListBean o) {
                refreshData(o.getData());
                if (getActivity() != null) {
                    ((RefreshListener) getActivity()).refresh(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                //获取信息失败后，没有必要循环加载数据
                // The failed page is asked for again when load-more is retried.
                if (page > 0) {
                    // Example: if page 1 fails, page drops to 0, so a retry raises it to 1 again
                    // and does not skip a page.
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
                // Incremented before fetching, so each load-more asks for the page after the last
                // one loaded.
                page++;
                getUserList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bound view; a second unbind throws IllegalStateException.
        mUnbinder.unbind();
    }

    /**
     * 刷新数据
     */
    private void refreshData(List<InviteFriendListBean.Data> o) {
        // An empty response ends load-more and returns early, leaving the rows as they were and
        // page at its raised value.
        if (o.size() <= 0) {
            adapter.getLoadMoreModule().loadMoreEnd();
            return;
        } else {
            // When page is 0 (the first load or a type-5 reload) the rows are replaced; other
            // pages are appended.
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
            // Type 5 also reloads the income list; here page goes back to 0 and the list is emptied
            // before refetching.
            if (refreshEvent.getType() == 5) {
                Logger.d("InviteFriendsListFragment：refreshing");
                page = 0;
                listBeans.clear();
                getUserList();
            }
        });
    }
}
