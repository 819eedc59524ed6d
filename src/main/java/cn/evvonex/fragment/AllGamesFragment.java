/*
 * Builds the home screen's game list: a header of shortcut buttons and a marquee of recent
 * withdrawals sits above a four-column grid of game rows and withdrawal records loaded from two
 * API calls. initData wires the header, grid, adapter and click streams, and initView attaches
 * them to the RecyclerView, so initData must run first. downloadData concatenates the game-list
 * and withdrawal requests, collects their results in the shared list and hands it to the adapter
 * when both complete. videoSign opens the two-slot sign dialog and keeps its beans and views in
 * fields, which the RxBus handlers in registerEvent later read to run the per-slot cooldown and
 * the reward animation.
 */
package cn.evvonex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.adapter.HomeBinderAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.SignUtil;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.DrawableTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.CommonAdapter;
import com.xj.marqueeview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment with no presenter; every request goes straight through ServiceFactory and every
 * subscription is registered with addDisposable.
 */
public class AllGamesFragment extends BaseFragment {

    private static final String TAG = "AllGamesFragment";

    /**
     * Shortcut buttons found in the inflated header view, not bound by ButterKnife, because the
     * header is a separate layout added to the adapter.
     */
    private DrawableTextView dtSign, dtVipCentre, dtNewcomerTask, dtInviteFriends, dtParticipationRecord;

    TextView mWithdrawal;
    MarqueeView mMarqueeView;

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;

    /**
     * Rows for the adapter, mixing GameListBean.Data, DuoYouGamesBean.Data,
     * ExchangeHistoryBean.Data and String title rows; each item's class picks its binder.
     */
    List<Object> list = new ArrayList<>();

    private boolean headlineDetection = false;

    HomeBinderAdapter multiItemAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * User snapshot taken once in initData; the game list, newcomer check and web links use it,
     * while the withdrawal, sign and phone checks read GlobalInfo again at call time.
     */
    private UserBean mUserInfo;
    private Unbinder mUnbinder;


    /**
     * Returning null means this fragment has no presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    /**
     * Sets up the header, grid, adapter, scroll listener and click streams, then starts the
     * newcomer check, the first list load (with the sign prompt) and the separate marquee load.
     */
    @Override
    protected void initData() {
        // Binds mRvCommon and mSmartRefresh from the fragment's layout; the unbinder is released
        // in onDestroy.
        mUnbinder = ButterKnife.bind(this, getLayout());

        // The header is inflated with no parent because the adapter, not a ViewGroup here, owns it
        // as a header view.
        View headview = getLayoutInflater().inflate(R.layout.fragment_home_head, null);
        mMarqueeView = headview.findViewById(R.id.marqueeView);
        mWithdrawal = headview.findViewById(R.id.tv_withdrawal);
        dtSign = headview.findViewById(R.id.dt_sign);
        dtVipCentre = headview.findViewById(R.id.dt_vipCentre);
        dtNewcomerTask = headview.findViewById(R.id.dt_newcomer_task);
        dtInviteFriends = headview.findViewById(R.id.dt_invite_friends);
        dtParticipationRecord = headview.findViewById(R.id.dt_participation_record);

        // Four columns, so a span of 1 puts four small cells on a row and a span of 4 fills a
        // whole row.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 2 take one column, so four of them share a row; type 3 and any
                // other type, including the header, span all four columns. The lookup is only
                // called at layout time, after multiItemAdapter has been assigned below.
                if (multiItemAdapter.getItemViewType(position) == 1
                        || multiItemAdapter.getItemViewType(position) == 2) {
                    return 1;
                } else if (multiItemAdapter.getItemViewType(position) == 3) {
                    return 4;
                }
                return 4;
            }
        });
        // Created after the span lookup that refers to it; this works because the lookup reads the
        // field only when the grid lays out.
        multiItemAdapter = new HomeBinderAdapter();

        // Binders are chosen by the runtime class of each list item, so adding a new row type
        // needs a matching addItemBinder call or that item cannot be bound.
        multiItemAdapter.addItemBinder(GameListBean.Data.class, new HomeBinderAdapter.YuelanGamesItemBinder());
        multiItemAdapter.addItemBinder(DuoYouGamesBean.Data.class, new HomeBinderAdapter.DuoYouGamesItemBinder());
        multiItemAdapter.addItemBinder(ExchangeHistoryBean.Data.class, new HomeBinderAdapter.ExchangeHistoryItemBinder());
        multiItemAdapter.addItemBinder(String.class, new HomeBinderAdapter.TitleItemBinder());
        multiItemAdapter.addHeaderView(headview);

        // Only items that are BaseHomeMultiItemBean open the detail screen; String title rows and
        // other items ignore taps.
        multiItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) instanceof BaseHomeMultiItemBean) {
                BaseHomeMultiItemBean data = (BaseHomeMultiItemBean) adapter.getItem(position);

                Logger.e(TAG + "：点击item+" + data.basePlatformId());
                DuoYouDetailActivity.startActivity(getContext(), DuoYouDetailActivity.class, data.platformtype(), data.baseActivityId(), data.basePlatformId());
            }
        });

        //监听滑动到顶端开启跑马灯
        mRvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling settles at the top, so the list can no longer scroll up, the
                // marquee restarts if it is stopped and already has content; with no children it
                // stays idle until a withdrawal load fills it.
                if (!mRvCommon.canScrollVertically(-1)) {
                    if (!mMarqueeView.isStart() && mMarqueeView.getChildCount() > 0) {
                        mMarqueeView.startFlip();
                    }
                }
            }
        });

        // Must be set before the calls below, which read its token and id; a missing user or data
        // object would fail here.
        mUserInfo = GlobalInfo.INSTANCE.getUserBean();

        //判断是否显示新人任务
        showNewcomerBenefits();
        //加载列表，首次加载时弹出签到对话框
        downloadData(true);


        //提现成功显示
        withdrawalSuccessDisplay();


        // throttleFirst takes the first click and drops further clicks for 500 ms, so a double tap
        // opens the sign dialog once.
        addDisposable(RxView.clicks(dtSign).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> videoSign()));


        addDisposable(RxView.clicks(dtNewcomerTask).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Current time in whole minutes since the epoch, e.g. 125,000 ms becomes
                        // 2; passed as the v parameter so the page URL changes once a minute.
                        long v = Calendar.getInstance().getTimeInMillis() / (60 * 1000);
                        Logger.e("当前分钟数：" + v);

                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        // The web page receives the user's token and id as query parameters so it
                        // can act for the same account.
                        intent.putExtra("url", "https://static.h5games.example/apph5/fuli/index.html?v=" + v + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                        startActivity(intent);

                    }
                }));
        addDisposable(RxView.clicks(dtVipCentre).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        long v = Calendar.getInstance().getTimeInMillis() / (60 * 1000);
                        Logger.e("当前分钟数：" + v);

                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("url", "https://static.h5games.example/apph5/vip/my.html?v=" + v + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                        startActivity(intent);
                    }
                })
        );
        // Same pattern as the two buttons above: a per-minute v value plus token and id, opened in
        // BaseWebViewActivity.
        addDisposable(RxView.clicks(dtInviteFriends).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Intent intentProxy = new Intent(getActivity(), BaseWebViewActivity.class);
                    intentProxy.putExtra("url",
                            "https://static.h5games.example/apph5/tuiguang/index.html" +
                                    "?v=" + Calendar.getInstance().getTimeInMillis() / (60 * 1000)
                                    + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId());
                    startActivity(intentProxy);
                }));
        addDisposable(RxView.clicks(dtParticipationRecord).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> forward(DuoYouParticipationRecordActivity.class)));


        // Withdrawal needs a bound phone; the phone is read from GlobalInfo at click time, so a
        // binding done after this fragment was created is seen.
        addDisposable(RxView.clicks(mWithdrawal).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
                        /// 手机号码已绑定的正常展示
                        forward(AlipayWithdrawActivity.class);
                    } else {
                        // Prompt shown when the phone is empty; the left button only closes it,
                        // and the right button goes to phone binding.
                        new CommonInputBuilderDialog.Builder()
                                .showTitleBar(true)
                                .setShowLeftRightButton(true)
                                .setTitle("请先绑定手机号")
                                .setExtraMsgDetail("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。")
                                .setCancelable(true)
                                .setLeftBtnName("以后再说")
                                .setRightBtnName("手机绑定")
                                .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                                    @Override
                                    public void onInputCancel() {
                                    }

                                    @Override
                                    public void onInputConfirm(@NotNull String inputMsg, int type) {
                                        Logger.d("onInputConfirm");
                                        // Confirm opens the rebind screen; the user has to tap
                                        // withdraw again afterwards, as nothing here retries it.
                                        forward(RebindPhoneActivity.class);
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }

                                })
                                .create()
                                .show(getChildFragmentManager(), "input-prompt");
                    }
                }));
    }


    @Override
    protected void initBaseView() {
        super.initBaseView();

    }

    /**
     * Relies on mGridLayoutManager and multiItemAdapter, which initData creates; if it ran first
     * they would still be null.
     */
    @Override
    protected void initView() {
        hideTitleBar();//主动隐藏标题栏
        hideDivideLine();

        mRvCommon.setLayoutManager(mGridLayoutManager);
        mRvCommon.setAdapter(multiItemAdapter);

        mSmartRefresh.setEnableRefresh(true);//启用下拉刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads without the sign prompt, which only the first load in
                // initData asks for.
                downloadData(false);
            }
        });
    }

    /**
     * Runs the game-list request and then the withdrawal request in order, collects both into list
     * and publishes it once both have completed. isSignDialog true also checks, once the stream
     * ends, whether to show today's sign prompt.
     */
    private void downloadData(boolean isSignDialog) {
        // The shared list is emptied before every load and refilled by onSuccess. It is handed to
        // the adapter only when both requests complete, so a failed load keeps the rows shown.
        list.clear();

        Map<String, Object> recommendMap = SignUtil.getSignWithParams();
        recommendMap.put("page", 1);
        recommendMap.put("size", 15);

        // Raw Observable types, so results arrive as Object and onSuccess tells them apart with
        // instanceof.
        Observable observable1 = ServiceFactory.getApiService().allGamesList(mUserInfo.getData().getToken(), mUserInfo.getData().getId());
        Observable observable2 = ServiceFactory.getApiService().withdrawalSuccessDisplay(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId());
        // concatArray subscribes to observable2 only after observable1 completes, so game rows are
        // always added before the withdrawal title and records. An error in either ends the whole
        // stream and skips doOnComplete.
        addDisposable((Disposable)
                Observable.concatArray(observable1, observable2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            Logger.e(TAG + "doOnComplete");
                            // Publishes the list only after both sources have emitted; a partial
                            // result is never shown.
                            multiItemAdapter.setList(list);
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {

                                Logger.e(TAG + "doFinally");

                                // doFinally runs after both completion and error, so the refresh
                                // spinner always stops, 200 ms later.
                                mSmartRefresh.finishRefresh(200);

                                // The prompt is considered only on the first load and only after
                                // the stream ends, whether it succeeded or failed.
                                if (isSignDialog) {
                                    // Compares today's month and day with the stored signed_date;
                                    // an empty stored value never matches, so a fresh install sees
                                    // the prompt.
                                    if (!DateTimeUtil.todayMonthAndDay().equals(SPUtils.getSPString("signed_date", ""))) {
                                        CustomDialog.showJumpSignDialog(getContext(), v -> {
                                            CustomDialog.cancelDialog();
                                            videoSign();
                                            // The date is stored only from the dialog's click
                                            // callback, so closing the dialog another way leaves
                                            // the prompt to reappear on the next first load that
                                            // day.
                                            SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
                                        });
                                    }
                                }

                            }
                        })
                        .subscribeWith(new BaseObserver() {
                            @Override
                            public void onSuccess(Object o) {
                                Logger.e(TAG + "Observable.merge  onSuccess");
                                // Each emission is sorted by type: game beans append their data, a
                                // history bean appends a title row plus its records and also
                                // refills the marquee. Empty data lists add nothing, so no empty
                                // title row appears.
                                if (o instanceof GameListBean) {
                                    GameListBean gameListBean = (GameListBean) o;
                                    if (gameListBean.getData().size() > 0) {
                                        list.addAll(gameListBean.getData());
                                    }
                                } else if (o instanceof DuoYouGamesBean) {
                                    DuoYouGamesBean duoYouGamesBean = (DuoYouGamesBean) o;
                                    if (duoYouGamesBean.getData().size() > 0) {
                                        list.addAll(duoYouGamesBean.getData());
                                    }
                                } else if (o instanceof ExchangeHistoryBean) {
                                    ExchangeHistoryBean exchangeHistoryBean = (ExchangeHistoryBean) o;
                                    Logger.d(TAG + "withdrawalSuccessDisplay:onSuccess:" + exchangeHistoryBean.getMsg());
                                    if (exchangeHistoryBean.getData().size() > 0) {
                                        // Title row, bound by the String binder and placed
                                        // directly before the records that follow it.
                                        list.add("最新提现");
                                        // Posted to the marquee 500 ms later, on its own view
                                        // queue; the flip is started and then the adapter is
                                        // replaced with these records.
                                        mMarqueeView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mMarqueeView.startFlip();
                                                mMarqueeView.setAdapter(new CommonAdapter<ExchangeHistoryBean.Data>(getContext(), R.layout.item_withdrawal_success_display, exchangeHistoryBean.getData()) {
                                                    @Override
                                                    protected void convert(ViewHolder viewHolder, ExchangeHistoryBean.Data item, int position) {

                                                        TextView mTvContent = viewHolder.getView(R.id.tv_content);
                                                        // Shows each record's own name, as the marquee built by
                                                        // withdrawalSuccessDisplay does.
                                                        mTvContent.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_success_display, item.getName(), String.valueOf(item.getMoney()))));

                                                    }
                                                });
                                            }
                                        }, 500);
                                        // Records follow the title so they render under the
                                        // withdrawal heading in the grid.
                                        list.addAll(exchangeHistoryBean.getData());
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Logger.e(TAG + "Observable.merge  onError");
                                mSmartRefresh.finishRefresh(200);//结束刷新
                            }
                        })
        );
    }

    /**
     * Fills the marquee independently of the list request, each record with its own name.
     */
    private void withdrawalSuccessDisplay() {
        // Runs once from initData, separately from downloadData, so the marquee can fill even if
        // the game list fails; downloadData's history result may later replace this adapter.
        addDisposable(ServiceFactory.getApiService().withdrawalSuccessDisplay(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<ExchangeHistoryBean>(true) {

                    @Override
                    public void onSuccess(ExchangeHistoryBean o) {
                        Logger.d(TAG + "withdrawalSuccessDisplay:onSuccess:" + o.getMsg());
                        // With no records the marquee is left untouched, so it keeps any earlier
                        // content or stays empty.
                        if (o.getData().size() > 0) {
                            mMarqueeView.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mMarqueeView.startFlip();
                                    mMarqueeView.setAdapter(new CommonAdapter<ExchangeHistoryBean.Data>(getContext(), R.layout.item_withdrawal_success_display, o.getData()) {
                                        @Override
                                        protected void convert(ViewHolder viewHolder, ExchangeHistoryBean.Data item, int position) {

                                            TextView mTvContent = viewHolder.getView(R.id.tv_content);
                                            // Each record fills the withdrawal_success_display
                                            // string with its name and its amount as text, then
                                            // renders it as HTML.
                                            mTvContent.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_success_display, item.getName(), String.valueOf(item.getMoney()))));

                                        }
                                    });
                                }
                            }, 500);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d(TAG + "withdrawalSuccessDisplay:onError:" + msg);
                    }
                });
    }

    private void showVideoSignDialog() {
        MaterialDialog dialog = new MaterialDialog(getActivity(), null);
        dialog.setContentView(R.layout.activity_bind_iphone);


    }

    @Override
    protected void registerEvent() {
        super.registerEvent();

        // signCoin is kept for the type 4 RxbusEvent below. Matching the reward's sign type
        // against data1 and data2 needs videoSign to have filled those fields and the dialog
        // views beforehand; a reward for a sign started elsewhere, before that, is ignored here.
        addRxBusEvent(VideoSignRewardsBean.class, signInDataBean -> {
            // Both checks guard the reads below: without reward data or without an opened sign
            // dialog, nothing is updated and signCoin keeps its last value.
            if (signInDataBean.getData() == null || data1 == null) {
                return;
            }
            // Saved for the type 4 event handler, which shows the coin animation when it is
            // greater than zero.
            signCoin = signInDataBean.getData().getCoin();

            // Chooses the slot whose type matches the reward's sign type; data2 is set in
            // videoSign together with data1, so the data1 check covers it. A type matching neither
            // slot changes nothing but still updates signCoin.
            if (signInDataBean.getSignType() == data1.getType()) {
                rlSign1.setEnabled(false);
                mtvSignClick1.setEnabled(false);
                // If the reward's first-slot count has not reached the first slot's limit, a
                // cooldown starts before the slot can be used again; at the limit the slot stays
                // disabled.
                if (signInDataBean.getData().getData().get(0).getCurrent() != data1.getLimit()) {
                    mtvSignClick1.setBackground(getResources().getDrawable(R.drawable.shape_green2));

                    // Ticks once a second for 30 ticks, mapped to 30 − (tick + 1): tick 0 shows 29
                    // s and tick 29 gives 0, which restores the button, so the cooldown lasts 30
                    // seconds.
                    addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                            .take(30)
                            .map(aLong -> (30 - (aLong + 1)))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Zero restores the label, white text, selector background and
                                    // both click targets; every other value only updates the
                                    // countdown text.
                                    if (aLong == 0) {
                                        mtvSignClick1.setEnabled(true);
                                        mtvSignClick1.setText("签到领钱");
                                        mtvSignClick1.setTextColor(getResources().getColor(R.color.white));
                                        mtvSignClick1.setBackground(getResources().getDrawable(R.drawable.selector_circle_rect));
                                        rlSign1.setEnabled(true);
                                    } else {
                                        RxTextView.text(mtvSignClick1).accept(aLong + " s");
                                    }
                                }
                            }));
                }
            } else if (signInDataBean.getSignType() == data2.getType()) {
                rlSign2.setEnabled(false);
                mtvSignClick2.setEnabled(false);
                // Same check as the first slot, but against the second entry of the reward's list.
                if (signInDataBean.getData().getData().get(1).getCurrent() != data2.getLimit()) {
                    mtvSignClick2.setBackground(getResources().getDrawable(R.drawable.shape_green2));

                    // Same 30-second countdown as the first slot, applied to the second slot's
                    // views.
                    addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                            .take(30)
                            .map(aLong -> (30 - (aLong + 1)))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (aLong == 0) {
                                        mtvSignClick2.setEnabled(true);
                                        mtvSignClick2.setText("签到领钱");
                                        mtvSignClick2.setTextColor(getResources().getColor(R.color.white));
                                        mtvSignClick2.setBackground(getResources().getDrawable(R.drawable.selector_circle_rect));
                                        rlSign2.setEnabled(true);
                                    } else {
                                        RxTextView.text(mtvSignClick2).accept(aLong + " s");
                                    }
                                }
                            }));
                }
            }
        });
        // Type 4 shows the sign reward animation, but only once a reward with a positive coin
        // value has been received; other types only log.
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 4) {
                if (signCoin > 0) {
                    signSuccessAnimation(CommonUtils.coinToString(signCoin));
                }
            }
            Logger.d(TAG + "signSuccessAnimation --> RefreshEvent ");
        });
    }

    /**
     * Shows the sign-success dialog and closes it when the two-second animator ends.
     */
    public void signSuccessAnimation(String coin) {
        AlertDialog alertDialog = CustomDialog.showSignSuccessDialog(getContext(), coin);
        // The animator's values are unused; it serves only as a two-second timer whose end
        // callback cancels the dialog.
        ValueAnimator mValueAnimator = ValueAnimator.ofInt(100);
        mValueAnimator.setDuration(2000);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alertDialog.cancel();
            }
        });
        mValueAnimator.start();

    }


    /**
     * Sign slot beans and dialog views filled by videoSign and reused by the VideoSignRewardsBean
     * handler; they stay null until the sign dialog has opened at least once.
     */
    private SignInDataBean.Data data1, data2;
    TextView mtvSignClick1, mtvSignClick2;
    RelativeLayout rlSign1, rlSign2;
    /**
     * Coin value of the latest sign reward, read by the type 4 event handler.
     */
    private double signCoin;

    /**
     * Fetches the sign data and opens the two-slot sign dialog, storing each slot's bean and views
     * for the reward handler in registerEvent.
     */
    final void videoSign() {
        addDisposable(ServiceFactory.getApiService().signInData(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<SignInDataBean>() {

                    @Override
                    public void onSuccess(SignInDataBean o) {
                        // A null result opens no dialog and leaves the earlier data1 and data2 as
                        // they were.
                        if (o == null) {
                            return;
                        }

                        // The response must hold at least two entries: the first fills slot one
                        // and the second fills slot two.
                        data1 = o.getData().get(0);
                        data2 = o.getData().get(1);

                        // Views are looked up inside the callback because the dialog's view exists
                        // only once the dialog has been created.
                        CustomDialog.showVideoSignDialog(getActivity(), new CustomDialog.OnListener() {
                            @Override
                            public void getAlertDialog(AlertDialog alertDialog, View view) {
                                if (view != null) {

                                    TextView mtvGold1 = view.findViewById(R.id.tv_gold1);
                                    mtvSignClick1 = view.findViewById(R.id.tv_click1);
                                    TextView mtvGold2 = view.findViewById(R.id.tv_gold2);
                                    mtvSignClick2 = view.findViewById(R.id.tv_click2);
                                    rlSign1 = view.findViewById(R.id.rl_sign1);
                                    rlSign2 = view.findViewById(R.id.rl_sign2);

                                    // Shows each slot's coin range, e.g. minCoin and maxCoin
                                    // formatted by coinToString as "+ min-max" followed by the
                                    // coin word.
                                    mtvGold1.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(0).getMinCoin()), CommonUtils.coinToString(o.getData().get(0).getMaxCoin())));
                                    mtvGold2.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(1).getMinCoin()), CommonUtils.coinToString(o.getData().get(1).getMaxCoin())));

                                    // A slot whose current count equals its limit is greyed out
                                    // and disabled, so it cannot start another video sign.
                                    if (data1.getCurrent() == data1.getLimit()) {
                                        rlSign1.setEnabled(false);
                                        mtvSignClick1.setEnabled(false);
                                        mtvSignClick1.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                                        mtvSignClick1.setText("已签到过");
                                    }
                                    if (data2.getCurrent() == data2.getLimit()) {
                                        rlSign2.setEnabled(false);
                                        mtvSignClick2.setEnabled(false);
                                        mtvSignClick2.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                                        mtvSignClick2.setText("已签到过");
                                    }

                                    // Tapping a slot opens VideoSignActivity with that slot's sign
                                    // type; the reward it produces comes back as the
                                    // VideoSignRewardsBean event.
                                    rlSign1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.e(TAG + "rl1");
                                            forward(VideoSignActivity.class, VideoSignActivity.SIGN_TYPE, data1.getType());
                                        }
                                    });
                                    rlSign2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Logger.e(TAG + "rl2");
                                            forward(VideoSignActivity.class, VideoSignActivity.SIGN_TYPE, data2.getType());
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });

    }


    /**
     * Shows or hides the newcomer task button from the openFuli flag in the response's data
     * object.
     */
    private void showNewcomerBenefits() {
        addDisposable(ServiceFactory.getApiService().showNewcomerBenefits(mUserInfo.getData().getToken(), mUserInfo.getData().getId()),
                new BaseObserver(true) {

                    @Override
                    public void onSuccess(Object o) {
                        try {
                            // The response arrives as a plain Object, so it is serialized back to
                            // JSON with Gson and read with org.json; a missing data or openFuli
                            // key throws JSONException and leaves the button as it was.
                            JSONObject success = new JSONObject(CommonUtils.getGson().toJson(o));
                            boolean isShowFuLi = success.getJSONObject("data").getBoolean("openFuli");
                            if (isShowFuLi) {
                                dtNewcomerTask.setVisibility(View.VISIBLE);
                            } else {
                                dtNewcomerTask.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * Releases the ButterKnife bindings made in initData; mUnbinder is set there, so this assumes
     * initData has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }


}
