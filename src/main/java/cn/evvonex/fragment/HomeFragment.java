/*
 * Builds the home screen: a banner, a search entry and four tabbed game lists under a collapsing
 * app bar with pull-to-refresh. initData binds views, adds the tab fragments, wires the search
 * clicks and requests the banner. Refresh is only enabled while the app bar is fully expanded. A
 * pull reloads the banner and posts a type-0 RxbusEvent. The RefreshListener callback then ends
 * the spinner.
 */
package cn.evvonex.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.SearchActivity;
import cn.evvonex.adapter.BannerImageAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SignUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements RefreshListener {

    private Unbinder mUnbinder;
    private List<BaseFragment> baseFragments = new ArrayList<>();

    private static final String TAG = "HomeFragment";

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.et_search)
    EditText mEtSearchContent;
    @BindView(R.id.appBarLayout)
    AppBarLayout mAppBar;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return CommonUtils.getResStringArray(R.array.fragment_home_tab_titles);
    }

    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        // Four list fragments, one per game category; their order is the order of the tab list
        // returned by getDataFragment.
        baseFragments.add(DuoYouGameListFragment.newInstance(DuoYouGameListFragment.RECOMMEND_TYPE));
        baseFragments.add(DuoYouGameListFragment.newInstance(DuoYouGameListFragment.YIZHI_TYPE));
        baseFragments.add(DuoYouGameListFragment.newInstance(DuoYouGameListFragment.SHOUYOU_TYPE));
        baseFragments.add(DuoYouGameListFragment.newInstance(DuoYouGameListFragment.QUICK_EARN_TYPE));
        setTablayoutEnable();
        selectTabAt(0);
        // With focus turned off, tapping the field opens SearchActivity instead of the keyboard.
        mEtSearchContent.setFocusable(false);
        mEtSearchContent.setOnClickListener(v -> forward(SearchActivity.class));
        // throttleFirst passes the first click and drops any others within the next 500 ms, so a
        // double tap opens one SearchActivity; the subscription is kept for disposal.
        addDisposable(RxView.clicks(mRlSearch).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> forward(SearchActivity.class)));
        getBanner();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                Logger.d(TAG + "AppBarLayoutonOffsetChanged:" + i);
                // An offset of 0 means the app bar is fully expanded and any negative value means
                // it is scrolled up; for example, -120 disables refresh, so a pull only refreshes
                // from the top.
                if (i >= 0) {
                    mSmartRefresh.setEnableRefresh(true);
                } else {
                    mSmartRefresh.setEnableRefresh(false);
                }
            }
        });
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBanner();
                // Besides reloading the banner, a type-0 RxbusEvent is posted to whatever
                // subscribers react to it.
                RxBus.getInstance().post(new RxbusEvent<Object>(0));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void getBanner() {
        // For channel id 16, the banner is hidden and no request is made.
        if (GlobalInfo.INSTANCE.getUserBean().getData().getQudaoId() == 16) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        // The request carries parameters from SignUtil. Success fills the banner, and any error
        // hides it.
        addDisposable(ServiceFactory.getDuoyouApiService().getBanner(SignUtil.getSignWithParams()), new BaseObserver<DuoYouBannerBean>() {
            @Override
            public void onSuccess(DuoYouBannerBean duoYouBannerBean) {
                Logger.e(TAG + "getBanner  onSuccess");
                setBannerImg(duoYouBannerBean);
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG + "getBanner  onSuccess");
                mBanner.setVisibility(View.GONE);
            }
        });
    }

    private void setBannerImg(DuoYouBannerBean duoYouBannerBean) {
        // A null bean or an empty data list hides the banner instead of showing empty pages.
        if (duoYouBannerBean == null || duoYouBannerBean.getData().size() == 0) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerGalleryEffect(40, 10);
        mBanner.setAdapter(new BannerImageAdapter(duoYouBannerBean.getData()));
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Each click item is cast back to a banner Data entry, and its advert id is passed
                // as key_game_id to the DuoYou detail screen.
                DuoYouBannerBean.Data mData = (DuoYouBannerBean.Data) data;
                Logger.e(TAG + "：点击item+" + mData.getTitle() + mData.getAdvert_id());
                Bundle bundle = new Bundle();
                bundle.putInt(DuoYouDetailActivity.GAMEPLATFORM, DuoYouDetailActivity.DUOYOU_GAMEPLATFORM);
                bundle.putLong("key_game_id", mData.getAdvert_id());
                forward(DuoYouDetailActivity.class, bundle);
            }
        });
        mBanner.setIndicator(new RectangleIndicator(getActivity()));
        // Each page stays 5000 ms, that is 5 s, before the banner moves on.
        mBanner.setLoopTime(5000);
        // Registers the banner with this fragment's lifecycle.
        mBanner.addBannerLifecycleObserver(this);
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        return baseFragments;
    }

    @Override
    protected int getHeadLayoutRes() {
        return R.layout.fragment_home_head_content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mUnbinder is set in initData, which must have run before the fragment is destroyed.
        mUnbinder.unbind();
    }

    @Override
    public void refresh(boolean isSuccess) {
        // Called when content has reloaded; the spinner is closed with a 200 ms delay, and only if
        // a refresh is in progress.
        if (mSmartRefresh.isRefreshing()){
            mSmartRefresh.finishRefresh(200);
            Logger.d("refreshing");
        }
    }
}
