/*
 * Game search screen: a non-empty term typed in the box is sent with the current user's token and
 * id, and the results fill a list. Each accepted search also records the term in a history list.
 * That list holds at most 20 distinct terms, newest first, shown as tags and saved to shared
 * preferences as JSON. Tapping a tag copies it into the search box, and the delete icon clears
 * both the list and the saved key. The page counter decides whether a response replaces the result
 * list or is appended to it.
 */
package cn.evvonex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.MyFlexboxLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/***
 * 搜索结果Activity
 */
public class SearchActivity extends BaseTitleActivity {
    private final static String TAG = "SearchActivity";

    @BindView(R.id.et_search)
    EditText mEtSearchContent;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.rv_history)
    RecyclerView mRvHistory;
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    @BindView(R.id.img_delete)
    ImageView mImgDelete;

    BaseRVAdapter mAdapter;
    private BaseRVAdapter mHistoryAdapter;
    /**
     * Read once in afterCreate; search takes the token and id from it, so a user must be loaded
     * before searching.
     */
    private UserBean mUserBean;

    /**
     * Used both as the history cap and as the load-more threshold.
     */
    private final int PAGE_SIZE = 20;
    /**
     * 0 means the next response replaces the list; each new search resets it.
     */
    int page = 0;

    /**
     * Backing list of the result adapter.
     */
    private List<GameListBean.Data> gamesBeanList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected int getPageTitle() {
        return R.string.game_search;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        hideDividerLine();
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        /*
         * 返回游戏列表适配器
         */
        mAdapter = new BaseRVAdapter<GameListBean.Data, BaseViewHolder>(true, R.layout.item_search, gamesBeanList) {
            @Override
            protected void convert(BaseViewHolder mHolder, GameListBean.Data bean) {
                ImgLoader.displayAllRoundedCorners(getContext(), bean.getLogoUrl(), 40,
                        mHolder.getView(R.id.img_cover));
                mHolder.setText(R.id.tv_name, bean.getName());
                // An empty description hides the introduction line instead of leaving a blank row.
                if (!TextUtils.isEmpty(bean.getDescription())) {
                    mHolder.setText(R.id.tv_introduction, bean.getDescription());
                    mHolder.setGone(R.id.tv_introduction, false);
                } else {
                    mHolder.setGone(R.id.tv_introduction, true);
                }
                mHolder.setText(R.id.price_desc, CommonUtils.getResString(R.string.content_yuan, bean.getTaskTotalMoney()));
                periodBgColor(mHolder, bean);
            }
        };
        mRvCommon.setLayoutManager(new LinearLayoutManager(CommonUtils.getContext()));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Opens the detail screen with the item's platform type, activity id and item id.
                GameListBean.Data item = (GameListBean.Data) adapter.getItem(position);
                Logger.e(TAG + "：点击item+" + position);

                DuoYouDetailActivity.startActivity(getMContext(), DuoYouDetailActivity.class,
                        item.getPlatformType(), item.getActivityId(), item.getId());
            }
        });
        mRvCommon.setAdapter(mAdapter);
        //搜索
        addDisposable(RxView.clicks(mTvSearch)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .flatMap(o -> {
                            // An empty term shows a hint and emits false, which the subscriber
                            // ignores.
                            if (TextUtils.isEmpty(mEtSearchContent.getText().toString().trim())) {
                                CommonUtils.showShortToast(R.string.search_hint);
                                return Observable.just(false);
                            }
                            return Observable.just(true);
                        }).subscribe(o -> {
                    if (o) {
                        // Reset before searching so refreshData replaces the old results.
                        page = 0;
                        search(mEtSearchContent.getText().toString().trim());
                        CommonUtils.hideSoftKeyboard(this);
                        // Example: history [b, a], searching "a" gives [a, b, a]. LinkedHashSet
                        // keeps the first occurrence, giving [a, b], so a repeated term moves to
                        // the front.
                        historyList.add(0, mEtSearchContent.getText().toString().trim());
                        //采用LinkedHashSet去重并保持顺序
                        Set<String> set = new LinkedHashSet<>(historyList);
                        historyList.clear();
                        historyList.addAll(set);
                        // Removing one item is enough: each search adds at most one new term, so
                        // the size can reach at most 21.
                        if (historyList.size() > PAGE_SIZE) {
                            historyList.remove(historyList.size() - 1);
                        }
                        // The history adapter exists by now, because initHistory runs at the end
                        // of afterCreate, before any click.
                        mHistoryAdapter.notifyDataSetChanged();
                        // History is saved as a JSON array, e.g. [a, b] becomes ["a","b"], so a
                        // term may hold any character. initHistory reads it back.
                        SPUtils.putSPString("key_search_history", CommonUtils.getGson().toJson(historyList));
                    }
                }));
        initHistory(); //初始化历史记录
    }

    /***
     * 加载搜索结果
     */
    final void search(String name) {
        // The request carries token, user id and term; page is not sent and is used only in
        // refreshData.
        addDisposable(ServiceFactory.getApiService()
                .search(mUserBean.getData().getToken(), mUserBean.getData().getId(), name), new BaseObserver<GameListBean>() {
            @Override
            public void onSuccess(GameListBean o) {
                Logger.e(TAG + "searchGame  onSuccess" + "msg:" + o.getMsg());
                refreshData(o);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + "searchGame  onError" + "msg:" + msg);
                // Marks load-more as failed so the list footer can offer a retry.
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /**
     * After a 500 ms delay, ends load-more when fewer than PAGE_SIZE results are shown or the box
     * is empty. Otherwise it advances page and repeats the search, so refreshData appends.
     */
    private void scrollLoadMoreData() {
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mRvCommon.postDelayed(() -> {
                    if (mAdapter.getData().size() < PAGE_SIZE || TextUtils.isEmpty(mEtSearchContent.getText().toString().trim())) {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        page++;
                        search(mEtSearchContent.getText().toString().trim());
                    }
                }, 500);
            }

        });

    }

    private void refreshData(GameListBean o) {
        // An empty response ends load-more; on the first page it also clears the old results.
        if (o.getData().size() <= 0) { //数据为0时
            if (page == 0) {
                mAdapter.setNewData(o.getData());
            }
            mAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        // Later pages are appended, and loadMoreComplete lets the next scroll request more.
        if (page == 0) { //第一页
            mAdapter.setNewData(o.getData());
        } else {
            mAdapter.addData(o.getData());
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }

    /***
     * 初始化历史记录
     */
    private void initHistory() {
        // Backed by historyList, which the search handler edits in place before calling
        // notifyDataSetChanged.
        mHistoryAdapter = new BaseRVAdapter<String, BaseViewHolder>(true, R.layout.flowlayout_tag, historyList) {
            @Override
            protected void convert(BaseViewHolder mHolder, String bean) {
                mHolder.setText(R.id.tv_tag, bean);
            }
        };
        mHistoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only fills the box; the user still has to tap search.
                mEtSearchContent.setText((String) adapter.getItem(position));
            }
        });
        // The flexbox manager wraps history tags across rows.
        mRvHistory.setLayoutManager(new MyFlexboxLayoutManager(this));
        mRvHistory.setAdapter(mHistoryAdapter);
        //从本地读取
        String history = SPUtils.getSPString("key_search_history", "");
        if (!TextUtils.isEmpty(history)) {
            // History saved before the JSON form is one string joined by "-".
            String[] historyArrays = history.startsWith("[") ? CommonUtils.getGson().fromJson(history, String[].class) : history.split("-");
            // Copied into an ArrayList because Arrays.asList is fixed-size, and the search and
            // delete handlers add to and clear this list.
            historyList = new ArrayList<>(Arrays.asList(historyArrays));
            mHistoryAdapter.setNewData(historyList);
        }

        addDisposable(RxView.clicks(mImgDelete)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(o -> {
                                    // Clears the in-memory list and then removes the saved key, so
                                    // the next initHistory finds the empty default.
                                    historyList.clear();
                                    mHistoryAdapter.notifyDataSetChanged();
                                    //从本地删除
                                    SPUtils.clearSPFromKey("key_search_history");
                                }
                        ));
    }

}
