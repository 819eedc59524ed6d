/*
 * Shows the detail page of one trial game task and lets the user download, install or open the
 * game. Game details come from one of two APIs chosen by platformType, and each rule or task
 * becomes one reward tab fragment. Once details arrive, the bottom bar is set from the download
 * state and whether the package is installed. Account info is reloaded on create, on
 * pull-to-refresh, on the refresh button, on restart and after a channel change, and the result is
 * posted sticky on RxBus. The detail loaders set gameName, packageName and packageUrl, which the
 * bottom bar, downloads, onRestart and bus events then read.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.CommonTabVpActivity;
import cn.evvonex.bean.CanChangeQudaoBean;
import cn.evvonex.bean.DuoYouGameDetailBean;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.bean.GameAccountInfo;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VipInfoBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.DuoYouRewardCategoryFragment;
import cn.evvonex.fragment.RewardCategoryFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SignUtil;
import cn.evvonex.widget.BackgroundImageSpan;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.TextProgressBar;

import com.jakewharton.rxbinding2.view.RxView;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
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
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Implements DownLoadHelper.OnDownLoadListener so the shared download helper can drive the
 * progress bar and bottom buttons through taskStart, progress and taskEnd.
 */
public class DuoYouDetailActivity extends CommonTabVpActivity implements DownLoadHelper.OnDownLoadListener {
    private static final String TAG = "DuoYouDetailActivity";
    @BindView(R.id.img_cover)
    ImageView mImgCover;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_apkSize)
    TextView mTvApkSize;
    @BindView(R.id.tv_bounty)
    TextView mTvBounty;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.tv_days)
    TextView mTvDays;
    @BindView(R.id.ll_days)
    LinearLayout mLLDays;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.ll_selfgame_changeChannel)
    LinearLayout mLlChangeChannel;
    @BindView(R.id.ll_gameAccountInfo)
    LinearLayout mLlGameAccountInfo;
    @BindView(R.id.tv_selfgame_changeChannel)
    TextView mTvChangeChannel;
    @BindView(R.id.tv_trialTips)
    TextView mTvTrialTips;
    @BindView(R.id.tv_startTask)
    TextView mTvStartTask;
    @BindView(R.id.ll_downloadTask)
    LinearLayout mLLDownloadTask;
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @BindView(R.id.tv_download)
    TextView mTvDownload;
    @BindView(R.id.pb_progressBar)
    TextProgressBar mPbProgressBar;

    @BindView(R.id.ll_unregistered)
    LinearLayout mLlUnregistered;
    @BindView(R.id.tv_unregistered)
    TextView mTvUnregistered;
    @BindView(R.id.tv_claimBonus)
    TextView mTvClaimBonus;

    /**
     * Titles and fragments are appended in the same loop, so index i of pageTitles always labels
     * index i of baseFragmentArrayList; both lists are handed to the base class through
     * getTabTitles and getDataFragment.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<BaseFragment> baseFragmentArrayList = new ArrayList<>();
    UserBean mUserBean;
    private VipInfoBean mVipInfoBean;
    /**
     * Read from the "key_game_id" extra; -1 means the extra was missing, and then neither detail
     * loader sends a request.
     */
    private long advertId;
    /**
     * DUOYOU_GAMEPLATFORM (1) selects the second-platform detail API; any other value, including
     * the default 0, uses getGameDetail.
     */
    private int platformType;
    public static final String GAMEPLATFORM = "gameplatform";
    public static final int SELF_GAMEPLATFORM = 0;
    public static final int DUOYOU_GAMEPLATFORM = 1;
    /**
     * Decides what a click on mTvDownload does: open the installed package, or start a download.
     */
    private boolean itHasBeenInstalled;
    /**
     * These three stay empty until a detail response arrives; registerEvent ignores bus events
     * while packageName is still empty.
     */
    private String gameName = "";
    private String packageUrl = "";
    private String packageName = "";
    /**
     * Read from "key_activityid_id" with default 0 and sent with the account-info and channel
     * requests.
     */
    int activityId;

    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is used; every request is issued directly through ServiceFactory.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_task_progress;
    }

    @Override
    protected int getPageTitle() {
        return R.string.game_details;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
    }

    @Override
    protected void processIntent(Uri uri) {

    }

    @Override
    protected List<String> getTabTitles() {
        return pageTitles;
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        // Swiping between tabs is disabled, and the offscreen limit equals the tab count so every
        // reward fragment is kept alive once created.
        getCommonVp().setScrollable(false);
        getCommonVp().setOffscreenPageLimit(getTabTitles().size());
        return baseFragmentArrayList;
    }

    /**
     * Packs the ids under the keys initData reads back; platformId is stored as "key_game_id" and
     * becomes advertId. The target class is passed in, so the caller decides which activity is
     * started.
     */
    public static void startActivity(Context context, Class<? extends Activity> activity, int platformtype, int activityId, long platformId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_activityid_id", activityId);
        bundle.putInt(GAMEPLATFORM, platformtype);
        bundle.putLong("key_game_id", platformId);
        Intent intent = new Intent(context, activity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // mUserBean and its data must be non-null here, because the detail and channel requests
        // read its token and id without checks.
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        advertId = this.getIntent().getLongExtra("key_game_id", -1);
        platformType = this.getIntent().getIntExtra(GAMEPLATFORM, 0);
        activityId = this.getIntent().getIntExtra("key_activityid_id", 0);
        Logger.e("DuoYouDetailActivity+platformType:" + platformType);
        // Account info is requested before the detail; the DuoYou path requests it once more
        // inside getDuoYouGameDetail, so that path sends two account-info requests.
        gameAccountInfo(false);
        if (platformType == DUOYOU_GAMEPLATFORM) {
            getDuoYouGameDetail();
        } else {
            getGameDetail();
        }
        // Pull-to-refresh reloads only the account info, not the game detail; the spinner is
        // stopped by the account-info or channel-check callbacks.
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Logger.e("setOnRefreshListener  onRefresh");
                gameAccountInfo(true);
            }
        });
        // throttleFirst passes the first click in each 500 ms window and drops the rest, so a
        // double tap sends one request instead of two.
        addDisposable(RxView.clicks(mTvRefresh)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> gameAccountInfo(true)));
        addDisposable(RxView.clicks(mTvDownload)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The same button opens the app once it is installed and downloads it
                    // otherwise; itHasBeenInstalled is set by initBottomView and onRestart.
                    if (itHasBeenInstalled) {
                        CommonUtils.openOtherApp(packageName);
                    } else {
                        addDisposable(downLoadAPK());
                    }
                }));
        // The start-task button always goes straight to a download, with no install check.
        addDisposable(RxView.clicks(mTvStartTask)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> addDisposable(downLoadAPK()))
        );

        // Opens a confirm dialog for changing the trial channel; the input text and type passed to
        // onInputConfirm are not used.
        addDisposable(RxView.clicks(mTvChangeChannel)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    CommonInputBuilderDialog.Builder builder = new CommonInputBuilderDialog.Builder();
                    builder.showTitleBar(true)
                            .setShowLeftRightButton(true)
                            .setTitle("更换试玩渠道")
                            .setExtraMsgDetail("根据示例科技与游戏方合作条款:\n若选择变更渠道,\n您在对方游戏里渠道参数将受到影响,\n如有疑问，请联系游戏方客服。")
                            .setCancelable(true)
                            .setLeftBtnName("取消")
                            .setRightBtnName("更换")
                            .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                                @Override
                                public void onInputCancel() {
                                }

                                @Override
                                public void onInputConfirm(@NotNull String inputMsg, int type) {
                                    Logger.d("onInputConfirm");
                                    // On success the account info is reloaded quietly (showNotice
                                    // false); on failure only the refresh spinner is stopped.
                                    addDisposable(ServiceFactory.getApiService().changeQudao(activityId, mUserBean.getData().getToken(), mUserBean.getData().getId()),
                                            new BaseObserver<CanChangeQudaoBean>() {
                                                @Override
                                                public void onSuccess(CanChangeQudaoBean o) {
                                                    Logger.e("changeQudao  onSuccess");
                                                    CommonUtils.showShortToast("更换试玩渠道成功");
                                                    gameAccountInfo(false);
                                                }

                                                @Override
                                                public void onError(int code, String msg) {
                                                    Logger.e("changeQudao  onError");
                                                    CommonUtils.showShortToast("更换试玩渠道失败");
                                                    mSmartRefresh.finishRefresh();
                                                }
                                            });
                                }

                                @Override
                                public void onDismiss() {
                                }
                            }).create().show(getSupportFragmentManager(), "input-prompt");
                }));
    }

    private void getDuoYouGameDetail() {
        if (advertId != -1) {
            gameAccountInfo(false);
            // concatArray subscribes to the VIP request first and starts the game-detail request
            // only after it completes, so mVipInfoBean is already set when the detail arrives. If
            // the VIP request fails, concat stops and the detail is never loaded. Only onError's
            // log line runs in that case.
            addDisposable(Observable.concatArray(ServiceFactory.getApiService().queryVipInfo(mUserBean.getData().getToken(), mUserBean.getData().getId()),
                    ServiceFactory.getDuoyouApiService().getGameDetail(advertId, SignUtil.getSignWithParams()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(() -> Logger.e("DuoYouDetailActivitydoOnComplete  onSuccess"))
                            .subscribeWith(new BaseObserver() {
                                @Override
                                public void onSuccess(Object o) {
                                    // The observer is raw, so both response types arrive as Object
                                    // and are told apart with instanceof.
                                    if (o instanceof VipInfoBean) {
                                        Logger.e("DuoYouDetailActivityObservable.merge  VipInfoBean");
                                        mVipInfoBean = ((VipInfoBean) o);
                                    } else if (o instanceof DuoYouGameDetailBean) {
                                        Logger.e("DuoYouDetailActivityObservable.merge  DuoYouGameDetailBean");
                                        DuoYouGameDetailBean bean = (DuoYouGameDetailBean) o;

                                        gameName = bean.getData().getAdvert().getTitle();
                                        packageName = bean.getData().getAdvert().getPackage_name();
                                        packageUrl = bean.getData().getAdvert().getPackage_url();
                                        // One tab per rule, titled with the rule name; VIP data is
                                        // attached to a rule only when the VIP response carried
                                        // data.
                                        List<DuoYouRulesBean> duoYouRulesBeanList = bean.getData().getRules();
                                        for (int i = 0; i < duoYouRulesBeanList.size(); i++) {
                                            DuoYouRulesBean duoYouRulesBean = duoYouRulesBeanList.get(i);
                                            pageTitles.add(duoYouRulesBean.getName());
                                            if (mVipInfoBean != null && mVipInfoBean.getData() != null) {
                                                duoYouRulesBean.setVipInfoBean(mVipInfoBean.getData());
                                            }
                                            baseFragmentArrayList.add(DuoYouRewardCategoryFragment.newInstance(duoYouRulesBean));
                                        }
                                        // Must run after both lists are filled, because the base
                                        // class builds the tabs and pager from them.
                                        initTabAndVp();
                                        ImgLoader.displayAllRoundedCorners(DuoYouDetailActivity.this, bean.getData().getAdvert().getProduct_icon(), 50, mImgCover);
                                        mTvName.setText(bean.getData().getAdvert().getTitle());
                                        mTvApkSize.setText(String.format("%sMB", bean.getData().getAdvert().getPackage_size()));
                                        mTvBounty.setText(CommonUtils.getResString(R.string.total_bonus, bean.getData().getAdvert().getPrice()));
                                        // serve_end is multiplied by 1000, treating it as seconds;
                                        // for example 86400 becomes 86,400,000 ms before the
                                        // remaining days are worked out.
                                        getDays(bean.getData().getAdvert().getServe_end() * 1000L);
                                        // Runs last because it reads packageUrl, gameName and
                                        // packageName, which are set just above.
                                        initBottomView();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    Logger.e("DuoYouDetailActivityObservable.merge  onError");
                                }
                            }));
        }
    }

    private void getGameDetail() {
        if (advertId != -1) {
            addDisposable(ServiceFactory.getApiService().gameDetail(String.format("%s", advertId), mUserBean.getData().getToken(), mUserBean.getData().getId(), platformType),
                    new BaseObserver<GameDetailInfoBean>(true) {
                        @Override
                        public void onSuccess(GameDetailInfoBean detailBean) {
                            // An empty response returns early, so no tabs are built and the bottom
                            // bar is not set.
                            if (detailBean == null || detailBean.getData() == null) {
                                return;
                            }
                            gameName = detailBean.getData().getPlatform().getName();
                            packageName = detailBean.getData().getPlatform().getPackageName();
                            packageUrl = detailBean.getData().getPlatform().getApkDownloadUrl();

                            List<GameDetailInfoBean.Task> task = detailBean.getData().getTask();
                            for (int i = 0; i < task.size(); i++) {
                                pageTitles.add(task.get(i).getName());
                                // Each task gets the detail's card name copied onto it before its
                                // fragment is created.
                                task.get(i).setCardName(detailBean.getData().getCardName());
                                baseFragmentArrayList.add(RewardCategoryFragment.newInstance(task.get(i)));
                            }
                            initTabAndVp();
                            ImgLoader.displayAllRoundedCorners(DuoYouDetailActivity.this, detailBean.getData().getPlatform().getLogoUrl(), 50, mImgCover);
                            mTvName.setText(detailBean.getData().getPlatform().getName());
                            mTvApkSize.setText(String.format("%sMB", detailBean.getData().getPlatform().getApkSize()));
                            mTvBounty.setText(CommonUtils.getResString(R.string.total_bonus, detailBean.getData().getPlatform().getTaskTotalMoney()));
                            String endData = detailBean.getData().getPlatform().getTaskEndTime();
                            // A missing end time passes 0 to getDays instead of parsing an empty
                            // string.
                            getDays(TextUtils.isEmpty(endData) ? 0 : DateTimeUtil.parseDate(endData).getTime());
                            initBottomView();
                            Logger.e("gameDetailInfo  onSuccess" + detailBean.getCode());
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Logger.e("gameDetailInfo  onError" + msg);
                        }
                    });
        }
    }

    /**
     * Sets the bottom bar in three steps. A running download re-attaches this activity as the
     * listener and shows the progress bar. Otherwise an installed package shows the open label,
     * and a recorded breakpoint shows the download/install label. If neither holds, the layout's
     * default buttons are left as they are.
     */
    private void initBottomView() {
        StatusUtil.Status status = DownLoadHelper.getInstance().status(packageUrl, gameName);
        // Re-registering the listener lets a download that kept running while the page was closed
        // keep updating this screen; the early return skips the install check while it runs.
        if (status.equals(StatusUtil.Status.RUNNING)) {
            DownLoadHelper.getInstance().setOnDownLoadListener(this);
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.GONE);
            mPbProgressBar.setVisibility(View.VISIBLE);
            //download  progress  background
            Logger.d("DuoYouDetailActivity:RUNNING");
            return;
        }
        // A non-null BreakpointInfo means the helper already has download records for this URL and
        // name, for example from an earlier partial download.
        BreakpointInfo breakpointInfo = DownLoadHelper.getInstance().getCurrentInfo(packageUrl, gameName);
        if (CommonUtils.isAppInstall(getApplication(), packageName)) {
            Logger.d("packageInfo:" + packageName);
            itHasBeenInstalled = true;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("打开应用");
        } else if (breakpointInfo != null) {
            itHasBeenInstalled = false;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("下载安装");
        }
    }

    /**
     * Builds the remaining-days text and gives each character of the day count its own background
     * drawable. Spans start at fixed index 4 and cover as many characters as the number has. For
     * example, days = 12 gives daysChars = 2, so indices 4 and 5 get spans. The loop also stops at
     * the end of the string if it is shorter than that.
     */
    private void getDays(long end) {
        long days = DateTimeUtil.getRemainderDays(end);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_gray_days_background);
        SpannableString spannableString = new SpannableString(CommonUtils.getResString(R.string.remaining_days, days));
        // The length includes a minus sign, so -3 also counts as two characters.
        int daysChars = String.format("%s", days).length();
        int i = 4;
        while (i < spannableString.length()) {
            if (daysChars == 0) {
                break;
            }
            // Each span covers one character, so each digit gets its own background; all spans
            // share the same Drawable instance.
            spannableString.setSpan(new BackgroundImageSpan(drawable), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            daysChars--;
            i++;
        }
        mTvDays.setText(spannableString);
    }

    /**
     * Requests both storage permissions and starts the download only when the combined result is
     * granted; a denial does nothing. The returned Disposable is added by the caller, and
     * startTask runs on a new background thread, not the main thread.
     */
    private Disposable downLoadAPK() {
        return new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(granted -> {
                    if (granted) {
                        DownLoadHelper.getInstance().startTask(packageUrl, gameName, this);
                    }
                });
    }

    /**
     * Loads the user's account info for this game; showNotice adds the refresh toast for
     * user-triggered refreshes. Token and id come from GlobalInfo on each call rather than from
     * mUserBean.
     */
    final void gameAccountInfo(boolean showNotice) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
        requestMap.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("activityId", activityId);
        requestMap.put("platformType", platformType);
        addDisposable(ServiceFactory.getApiService().getAccountGameInfo(requestMap),
                new BaseObserver<GameAccountInfo>() {
                    @Override
                    public void onSuccess(GameAccountInfo o) {
                        Logger.e("DuoYouDetailActivitygetAccountGameInfo  onSuccess");
                        // Posted sticky, so subscribers that register later still receive the
                        // latest account info.
                        RxBus.getInstance().postSticky(o);
                        mLlUnregistered.setVisibility(View.GONE);
                        mLlChangeChannel.setVisibility(View.GONE);
                        mLlGameAccountInfo.setVisibility(View.VISIBLE);
                        // When the data or account list is null, the container is shown but its
                        // old rows are neither removed nor replaced.
                        if (o == null || o.getData() == null || o.getData().getAccountInfo() == null) {
                        } else {
                            // Old rows are cleared first so repeated refreshes do not stack
                            // duplicate lines; then one padded TextView is added per account line.
                            if (mLlGameAccountInfo.getChildCount() >= 1) {
                                mLlGameAccountInfo.removeAllViews();
                            }
                            for (int i = 0; i < o.getData().getAccountInfo().size(); i++) {
                                TextView textView = new TextView(DuoYouDetailActivity.this);
                                textView.setPadding(10, 5, 5, 5);
                                textView.setText(o.getData().getAccountInfo().get(i));
                                mLlGameAccountInfo.addView(textView);
                            }
                        }
                        if (showNotice) {
                            CommonUtils.showShortToast(R.string.refresh_successful);
                        }
                        // Stops the refresh spinner after a 200 ms delay.
                        mSmartRefresh.finishRefresh(200);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.e("DuoYouDetailActivitygetAccountGameInfo  onError:" + msg);
                        // An empty GameAccountInfo is posted so sticky subscribers see a cleared
                        // state instead of stale data.
                        RxBus.getInstance().postSticky(new GameAccountInfo());
                        mLlGameAccountInfo.setVisibility(View.GONE);
                        // For the self platform, the channel check decides between the
                        // change-channel row and the unregistered row, and it also stops the
                        // spinner. Other platforms show the unregistered row directly.
                        if (platformType == SELF_GAMEPLATFORM) {
                            canChangeQudao(showNotice);
                        } else {
                            mLlUnregistered.setVisibility(View.VISIBLE);
                            mTvUnregistered.setText("尚未注册登录");
                            if (showNotice) {
                                CommonUtils.showShortToast(R.string.refresh_successful);
                            }
                            mSmartRefresh.finishRefresh(200);
                        }
                    }
                });
    }

    /**
     * Asks whether the channel can be changed: true shows the change-channel row, false shows the
     * unregistered row. On error neither row is made visible; the account container is already
     * hidden by the caller, and the refresh toast still appears when showNotice is set.
     */
    private void canChangeQudao(boolean showNotice) {
        addDisposable(ServiceFactory.getApiService().canChangeQudao(activityId, mUserBean.getData().getToken(), mUserBean.getData().getId()),
                new BaseObserver<CanChangeQudaoBean>() {
                    @Override
                    public void onSuccess(CanChangeQudaoBean o) {
                        if (o.isData()) {
                            mLlChangeChannel.setVisibility(View.VISIBLE);
                        } else {
                            mLlUnregistered.setVisibility(View.VISIBLE);
                            mTvUnregistered.setText("尚未注册登录");
                        }
                        if (showNotice) {
                            CommonUtils.showShortToast(R.string.refresh_successful);
                        }
                        mSmartRefresh.finishRefresh(200);
                        Logger.e("canChangeQudao  onSuccess");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.e("canChangeQudao  onError");
                        if (showNotice) {
                            CommonUtils.showShortToast(R.string.refresh_successful);
                        }
                        mSmartRefresh.finishRefresh();
                    }
                });
    }

    /**
     * Runs when the user returns, for example from the system installer. It re-checks the install
     * so the button becomes the open action, then reloads the account info. The flag is only ever
     * set to true here, never back to false.
     */
    @Override
    protected void onRestart() {
        Logger.d("DuoYouDetailActivity:onRestart");
        super.onRestart();
        if (CommonUtils.isAppInstall(getApplication(), packageName)) {
            Logger.d("DuoYouDetailActivity+onRestart:packageInfo:" + packageName);
            itHasBeenInstalled = true;
            mTvStartTask.setVisibility(View.GONE);
            mLLDownloadTask.setVisibility(View.VISIBLE);
            mTvDownload.setText("打开应用");
        }
        gameAccountInfo(false);
    }

    @Override
    public void taskStart() {
        // A started download replaces both button areas with the progress bar.
        mTvStartTask.setVisibility(View.GONE);
        mLLDownloadTask.setVisibility(View.GONE);
        mPbProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void progress(long schedule) {
        // The long progress value is narrowed to int for the progress bar.
        mPbProgressBar.setProgress((int) schedule);
    }

    /**
     * When the download ends, the progress bar is hidden, the button is relabelled for install,
     * and installation of the downloaded file starts at once.
     */
    @Override
    public void taskEnd(DownloadTask task) {
        mPbProgressBar.setVisibility(View.GONE);
        mTvStartTask.setVisibility(View.GONE);
        mLLDownloadTask.setVisibility(View.VISIBLE);
        mTvDownload.setText("安装");
        CommonUtils.installApplication(task.getFile());

    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        // A bus event of type 7 hides the progress bar and switches the button to the
        // continue-download label, but only once a detail response has set packageName.
        addRxBusEvent(RxbusEvent.class, rxbusEvent -> {
            if (!TextUtils.isEmpty(packageName) && rxbusEvent.getType() == 7) {
                mPbProgressBar.setVisibility(View.GONE);
                mLLDownloadTask.setVisibility(View.VISIBLE);
                mTvDownload.setText("继续下载");
                Logger.d("packageInfo:" + packageName);
            }

        });
    }
}
