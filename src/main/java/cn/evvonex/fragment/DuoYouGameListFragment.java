/*
 * Shows one category of games in a paged RecyclerView and opens a detail screen when a game is
 * tapped. The category comes from the GAME_TYPE argument read in onAttach. getGameList(int) maps
 * it to a tag string, which getGameList(String) sends with the user token, token id and page
 * number. Pages are 0-based here: refreshData replaces the results on page 0 and appends them on
 * later pages. Load-more asks for the next page after a half-second delay, and an RxBus event of
 * type 0 restarts from page 0. Outcomes are reported to the parent fragment through
 * RefreshListener.
 */
package cn.evvonex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.adapter.DuoYouGameListAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuoYouGameListFragment extends BaseFragment {

    /**
     * Argument key for the category; newInstance writes it and onAttach reads it back into
     * gameListType.
     */
    public static final String GAME_TYPE = "game_type";
    /**
     * Category codes that getGameList(int) turns into tags; any other value makes that method send
     * no request.
     */
    public static final int RECOMMEND_TYPE = 0;
    public static final int YIZHI_TYPE = 1;
    public static final int SHOUYOU_TYPE = 2;
    public static final int QUICK_EARN_TYPE = 3;
    private static final String TAG = "DuoYouGameListFragment";
    private Unbinder mUnbinder;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private DuoYouGameListAdapter mAdapter;

    /**
     * Used only as the load-more threshold: the request sends no size, so the server decides how
     * many rows a page holds.
     */
    private final int PAGE_SIZE = 20;
    /**
     * 0-based page of the latest request; getGameList(String) sends it as-is.
     */
    private int page = 0;
    private List<BaseHomeMultiItemBean> gameDataList = new ArrayList<>();
    private List<BaseHomeMultiItemBean> temGameDataList = new ArrayList<>();
    private UserBean mUserInfo;
    private int mCurrentCounter;
    private int gameListType;


    public DuoYouGameListFragment() {

    }

    /**
     * The type travels in the argument Bundle because arguments survive fragment re-creation,
     * unlike constructor parameters.
     */
    public static DuoYouGameListFragment newInstance(int type) {

        DuoYouGameListFragment fragment = new DuoYouGameListFragment();
        Bundle args = new Bundle();
        args.putInt(GAME_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With no arguments, gameListType stays 0, which is RECOMMEND_TYPE.
        if (getArguments() != null) {
            gameListType = getArguments().getInt(GAME_TYPE);
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_duoyou_gamelist;
    }

    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        mUserInfo = GlobalInfo.INSTANCE.getUserBean();
        mRvCommon.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DuoYouGameListAdapter(R.layout.item_duoyou_game, gameDataList);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The item supplies the platform type, activity id and platform id that
                // DuoYouDetailActivity.startActivity receives.
                BaseHomeMultiItemBean data = (BaseHomeMultiItemBean) adapter.getItem(position);
                Logger.e(TAG + "：点击item+" + data.basePlatformId());

                DuoYouDetailActivity.startActivity(getContext(), DuoYouDetailActivity.class, data.platformtype(), data.baseActivityId(), data.basePlatformId());
            }
        });
        getGameList(gameListType);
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
                        // This compares the total row count. A full first page of 20 rows keeps
                        // load-more going until a page comes back empty. A first page of 12 rows
                        // ends it at once.
                        if (mAdapter.getData().size() < PAGE_SIZE) {

                            mAdapter.getLoadMoreModule().loadMoreEnd();
                            Logger.e("onLoadMore:page=" + page);
                        } else {
                            Logger.e("onLoadMore:继续");
                            page++;
                            getGameList(gameListType);
                        }
                    }
                }, 500);
            }
        });
    }

    private void getGameList(int gameListType) {
        // Unknown codes fall through to default, so no request is made and the load-more state is
        // left as it is.
        switch (gameListType) {
            case RECOMMEND_TYPE:
                getGameList("推荐");
                break;
            case YIZHI_TYPE:
                getGameList("益智");
                break;
            case SHOUYOU_TYPE:
                getGameList("手游");
                break;
            case QUICK_EARN_TYPE:
                getGameList("快赚");
                break;
            default:
                break;
        }

    }

    /**
     * Takes a list of any BaseHomeMultiItemBean subtype and casts it, unchecked, to the adapter's
     * element type before handing it over.
     */
    private <T extends BaseHomeMultiItemBean> void refreshData(List<T> o) {
        // An empty page ends load-more without changing the rows. Page 0 replaces the list and
        // later pages append, so a refresh that returns 20 new rows drops all earlier ones.
        if (o.size() <= 0) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        if (page == 0) {
            mAdapter.setNewData((List<BaseHomeMultiItemBean>) o);
        } else {
            mAdapter.addData((List<BaseHomeMultiItemBean>) o);
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }

    private void getGameList(String tag) {
        Logger.e("getGameList:page=" + page);
        Map<String, Object> requestMap = new HashMap<>();
        // Reads token and id straight from the global user bean, so a logged-in user with data
        // present is required before any page is requested.
        requestMap.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
        requestMap.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("page", page);
        requestMap.put("tag", tag);
        addDisposable(ServiceFactory.getApiService().getGameListByTag(requestMap), new BaseObserver<GameListBean>() {
            @Override
            public void onSuccess(GameListBean o) {
                // A null body or null data does nothing here: neither the adapter's load-more
                // state nor the parent is updated.
                if (o != null && o.getData() != null) {
                    refreshData(o.getData());
                    Logger.e(TAG + "doOnComplete  onSuccess");
                    // The parent must implement RefreshListener; otherwise the cast throws.
                    if (getParentFragment() != null) {
                        ((RefreshListener) getParentFragment()).refresh(true);
                    }
                }
                Logger.e(TAG + "getGameLis  temGameDataList:" + temGameDataList.size());

            }

            @Override
            public void onError(int code, String msg) {
                // The failure is reported to the parent as refresh(false). The failed page is
                // asked for again when load-more is retried.
                if (page > 0) {
                    page--;
                }
                mAdapter.getLoadMoreModule().loadMoreFail();
                if (getParentFragment() != null) {
                    ((RefreshListener) getParentFragment()).refresh(false);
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
            if (refreshEvent.getType() == 0) {
                page = 0;

                getGameList(gameListType);
            }
        });
    }
}
