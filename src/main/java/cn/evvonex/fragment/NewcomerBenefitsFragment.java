/*
 * Builds a refreshable list page of allowed items, claimed rewards, forbidden items and receive
 * records, and starts package downloads from it. initData binds the views, builds the adapter over
 * multiItemBeans and starts getGameList. initView then attaches the adapter and ties
 * pull-to-refresh to the app bar offset. getGameList runs two server requests one after the other
 * and fills the adapter from their responses on the main thread. Tapping a download entry either
 * opens the installed app or asks for storage permission and starts a download that reports back
 * to this fragment.
 */
package cn.evvonex.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.adapter.NewComerBenefitsMultiItemAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseNewComerBenefitsMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.NewcomerBenefitsGameInfoBean;
import cn.evvonex.bean.NewcomerBenefitsReceiveRecordBean;
import cn.evvonex.bean.NewcomerBenefitsTypeTitleBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DeviceIdUtils;
import cn.evvonex.utils.DownLoadHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.liulishuo.okdownload.DownloadTask;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewcomerBenefitsFragment extends BaseFragment implements DownLoadHelper.OnDownLoadListener {

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    /**
     * Set by ButterKnife.bind in initData and released in onDestroy, so initData must have run
     * before the fragment is destroyed.
     */
    private Unbinder mUnbinder;

    private static final String TAG = "NewcomerBenefitsFragment";
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.appBarLayout_newcomer)
    AppBarLayout mAppBar;
    /**
     * Working list for the page. getGameList replaces it with a new instance before each request,
     * fills that instance and then passes it to setList.
     */
    private List<BaseNewComerBenefitsMultiItemBean> multiItemBeans = new ArrayList<>();
    private NewComerBenefitsMultiItemAdapter mAdapter;


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // Binding has to come first, because the lines below and initView all use the view fields,
        // which stay null until this call fills them.
        mUnbinder = ButterKnife.bind(this, getLayout());
        setMiddleTitle(R.string.newcomer_benefits);

        mRvCommon.setLayoutManager(new LinearLayoutManager(getContext()));

        // Built here and attached in initView, so initView must run after initData.
        mAdapter = new NewComerBenefitsMultiItemAdapter(multiItemBeans,
                new NewComerBenefitsMultiItemAdapter.OnClickListener() {
                    @Override
                    public void downloadGame(int position, String packageName, String downloadUrl,
                                             String platformName, boolean itHasBeenInstalled) {
                        // The adapter reports whether the package is already installed. If it is,
                        // the app is launched by package name. Otherwise downLoadAPK runs, and its
                        // permission subscription goes to addDisposable.
                        if (itHasBeenInstalled){
                            //打开
                            CommonUtils.openOtherApp(packageName);
                        }else {
                          addDisposable(downLoadAPK(downloadUrl, platformName));
                        }

                    }
                });

        // Only items of type 3 open the detail screen; taps on headers and other rows do nothing.
        // The bundle sets the platform to SELF_GAMEPLATFORM and passes the item's basePlatformId
        // under key_game_id.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BaseNewComerBenefitsMultiItemBean baseBean = (BaseNewComerBenefitsMultiItemBean) adapter.getItem(position);
            if (baseBean.getItemType() == 3) {
                Logger.e(TAG + "：点击item+basePlatformId:" + baseBean.basePlatformId());
                Bundle bundle = new Bundle();
                bundle.putInt(DuoYouDetailActivity.GAMEPLATFORM, DuoYouDetailActivity.SELF_GAMEPLATFORM);
                bundle.putLong("key_game_id", baseBean.basePlatformId());
                forward(DuoYouDetailActivity.class, bundle);
            }
        });

        // getGameList starts multiItemBeans afresh when the request starts, so the list the adapter
        // was built with stays the adapter's own. The sample entries built below are never shown:
        // only the server's lists fill the page.
        getGameList();
        NewcomerBenefitsGameInfoBean benefitsGameInfoBean = new NewcomerBenefitsGameInfoBean();

        //kz游戏列表
        List<NewcomerBenefitsGameInfoBean.AllowDetail> allowDetails = new ArrayList<>();

        NewcomerBenefitsGameInfoBean.AllowDetail allowDetail = new NewcomerBenefitsGameInfoBean.AllowDetail();
        allowDetail.setDownloadUrl("https://alissl.ucdl.pp.uc.cn/fs08/2020/07/17/11/110_db5b540058521d89b7c190ec887d4c00.apk?yingid=wdj_web&fname=%E6%8A%96%E9%9F%B3%E7%81%AB%E5%B1%B1%E7%89%88&productid=2011&pos=wdj_web%2Fdetail_normal_dl%2F0&appid=6837011&packageid=400919476&apprd=6837011&iconUrl=http%3A%2F%2Fandroid-artworks.25pp.com%2Ffs08%2F2020%2F07%2F13%2F10%2F110_637a0dc11edd9ba39b71e6233373d218_con.png&pkg=com.ss.android.ugc.live&did=07a0a226c367c519921e0314204470a8&vcode=950&md5=da12c13de7c3e8fb8ebbd3653946ed66");
        allowDetail.setStatus(0);
        allowDetail.setPlatformName("第一个游戏");
        allowDetails.add(allowDetail);

        for (int i = 0; i < 30; i++) {
            NewcomerBenefitsGameInfoBean.AllowDetail allowDetail1 = new NewcomerBenefitsGameInfoBean.AllowDetail();
            allowDetail1.setDownloadUrl("https://img1.4ocean.cn/download/f_jjfishsyz249.apk");
            allowDetail1.setStatus(0);
            allowDetail1.setPlatformName("游戏" + i);
            allowDetails.add(allowDetail1);
        }
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mRvCommon.setAdapter(mAdapter);

        // Refresh starts enabled, and the offset listener below then keeps it in step with the app
        // bar.
        mSmartRefresh.setEnableRefresh(true);

        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reruns both requests, which rebuild the whole list rather than append to it.
                getGameList();
            }
        });


        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                Logger.d("NewcomerBenefitsFragmentAppBarLayoutonOffsetChanged:" + i);

                // AppBarLayout reports 0 when fully expanded and negative values as it collapses,
                // so pull-to-refresh works only with the bar fully open. For example, an offset of
                // -40 turns it off and scrolling back to 0 turns it on again.
                if (i >= 0) {
                    mSmartRefresh.setEnableRefresh(true);
                } else {
                    mSmartRefresh.setEnableRefresh(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_newcomer_benefits;
    }

    /**
     * A refresh therefore shows only fresh data: the first response fills this empty list and
     * setList swaps it in.
     */
    private void getGameList() {
        multiItemBeans = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // uid and tokenId both carry the user id, alongside the token and the device ids under
        // imeis. A signed-in user with non-null data is required, or this throws before any
        // request is made.
        map.put("uid", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        map.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
        map.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        map.put("imeis", DeviceIdUtils.getYuelanLocalDeviceIds(MyApplication.getAppContext()));

        // concatArray starts the second request only after the first completes. Its type-6 section
        // is therefore always appended after the list set by setList. If either request fails,
        // the stream ends there.
        addDisposable(Observable.concatArray(ServiceFactory.getApiService().newcomerBenefits(map)
                        , ServiceFactory.getApiService().newcomerBenefitsReceiveRecord(
                                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                                GlobalInfo.INSTANCE.getUserBean().getData().getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    Logger.e("NewcomerBenefitsFragmentdoOnComplete  onSuccess");
                    // Completion arrives only after both requests succeed. The refresh indicator
                    // then closes after a 200 ms delay, and onError closes it the same way on
                    // failure.
                    mSmartRefresh.finishRefresh(200);
                })
                .subscribeWith(new BaseObserver(true) {
                    @Override
                    public void onSuccess(Object t) {
                        // Both requests share one observer, so responses are told apart by their
                        // type. observeOn puts this on the main thread, which lets it touch views
                        // and the adapter.
                        if (t instanceof NewcomerBenefitsGameInfoBean) {
                            Logger.e("NewcomerBenefitsFragmentgetRecommendGames  onSuccess");

                            imgBg.setVisibility(View.VISIBLE);
                            // The list order is: allowed items with no header, then a type-2
                            // header with the claimed rewards, then a type-4 header with the
                            // forbidden items. Each group is added only when it is non-empty. For
                            // example, 3 allowed, 0 rewards and 2 forbidden give 3 + 1 + 2 = 6
                            // items.
                            NewcomerBenefitsGameInfoBean benefitsGameInfoBean = (NewcomerBenefitsGameInfoBean) t;
                            //可下载列表
                            if (benefitsGameInfoBean.getData().getAllowList().size() > 0){
                                multiItemBeans.addAll(benefitsGameInfoBean.getData().getAllowList());
                            }
                            //已领取的 礼包列表
                            if (benefitsGameInfoBean.getData().getMyRewards().size() > 0) {
                                NewcomerBenefitsTypeTitleBean newcomerBenefitsTypeTitleBean2
                                        = new NewcomerBenefitsTypeTitleBean();
                                newcomerBenefitsTypeTitleBean2.setType(2);

                                multiItemBeans.add(newcomerBenefitsTypeTitleBean2);
                                multiItemBeans.addAll(benefitsGameInfoBean.getData().getMyRewards());
                            }
                            //禁止礼包
                            if (benefitsGameInfoBean.getData().getForbidList().size()>0){
                                NewcomerBenefitsTypeTitleBean newcomerBenefitsTypeTitleBean3
                                        = new NewcomerBenefitsTypeTitleBean();
                                newcomerBenefitsTypeTitleBean3.setType(4);

                                multiItemBeans.add(newcomerBenefitsTypeTitleBean3);
                                multiItemBeans.addAll(benefitsGameInfoBean.getData().getForbidList());
                            }

                            // Replaces the adapter data with a copy of the whole list and redraws.
                            mAdapter.setList(multiItemBeans);
                        } else if (t instanceof NewcomerBenefitsReceiveRecordBean) {
                            Logger.e("NewcomerBenefitsFragmentnewcomerBenefitsReceiveRecord  onSuccess");
                            // This local list shadows the field and holds just the new section, so
                            // addData appends it after the items setList already showed.
                            List<BaseNewComerBenefitsMultiItemBean> multiItemBeans = new ArrayList<>();
                            NewcomerBenefitsReceiveRecordBean bean = (NewcomerBenefitsReceiveRecordBean) t;

                            //kz礼包列表
                            if (bean.getData().size() > 0) {
                                // Reached only with a non-empty record list; an empty one adds
                                // nothing, not even the type-6 header.
                                NewcomerBenefitsTypeTitleBean newcomerBenefitsTypeTitleBean
                                        = new NewcomerBenefitsTypeTitleBean();
                                newcomerBenefitsTypeTitleBean.setType(6);

                                multiItemBeans.add(newcomerBenefitsTypeTitleBean);
                                multiItemBeans.addAll(bean.getData());
                                mAdapter.addData(multiItemBeans);
                            }
                        }


                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the refresh indicator is closed, and whatever the adapter already
                        // held stays on screen.
                        Logger.e("NewcomerBenefitsFragmentnewcomerBenefitsReceiveRecord  error");
                        mSmartRefresh.finishRefresh(200);
                    }
                }));
    }


    /**
     * DownLoadHelper calls these when this fragment is passed as its listener; they leave the page
     * unchanged.
     */
    @Override
    public void taskStart() {

    }

    @Override
    public void progress(long l) {

    }

    @Override
    public void taskEnd(DownloadTask downloadTask) {

    }

    /**
     * Asks for both storage permissions. RxPermissions emits true only when both are granted, and
     * only then is the task started, on a new thread, with this fragment as its listener. A
     * refusal ends quietly, and a stream error is only logged.
     */
    private Disposable downLoadAPK(String downLoadUrl, String fileName) {
        RxPermissions rxPermissions = new RxPermissions(this);
        return rxPermissions
                .request("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .observeOn(Schedulers.newThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        DownLoadHelper.getInstance().startTask(downLoadUrl, fileName, this);
                    }
                }, throwable -> Logger.e(TAG + " downLoadAPK error:" + throwable));
    }

    /**
     * Clears the four bound view fields through the ButterKnife binding; a second unbind would
     * throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

}
