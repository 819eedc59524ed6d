/*
 * Shows the signed-in user's profile page: the coin balance with an approximate money value, the
 * avatar, name and id, a grid of sign-in dates with a check-in button, and entries that open other
 * screens, web pages or chat apps. initData binds the views, takes the cached user from
 * GlobalInfo, and then starts the balance request (getPersonalInfo, also run on pull-to-refresh),
 * builds the grid adapter (initSign) and requests the sign-in record (getSignRecord), which fills
 * the grid with a date range and the dates already signed. A check-in tap first checks that today
 * lies between the grid's first and last dates, then calls sign; on success it marks the date in
 * signRecord, redraws the grid and fetches the balance again. Sticky RxBus events of type 2 and 3
 * redraw the balance and the name from the global cache.
 */
package cn.evvonex.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.CommonProblemActivity;
import cn.evvonex.activity.ExchangeHistoryActivity;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.SettingActivity;
import cn.evvonex.activity.TaskRecordActivity;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.SignRecordBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;
import cn.evvonex.widget.SettingItemArrow;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Profile tab fragment; initView reads mUserBean and the bound views, so it needs initData to have
 * run first.
 */
public class MineFragment extends BaseFragment {
    private final static String TAG = "MineFragment";
    /**
     * Avatar; shown and loaded as a circle only when the cached profile path is non-empty,
     * otherwise GONE.
     */
    @BindView(R.id.img_headPortrait)
    ImageView mHeadImg;
    //用户名
    @BindView(R.id.tv_name)
    TextView mTvName;
    //ID
    @BindView(R.id.tv_id)
    TextView mTvId;
    //约好多人民币
    @BindView(R.id.tv_about_rmb)
    TextView mTvAboutRmb;
    //签到
    @BindView(R.id.tv_clickToCheckIn)
    TextView mTvClickToCheckIn;
    //总共多少金币
    @BindView(R.id.tv_totalGold)
    TextView mTvTotalGold;
    //提现
    @BindView(R.id.tv_withdrawal)
    TextView mTvWithdrawal;
    //矿石账户
    @BindView(R.id.dt_my_withdraw)
    TextView mDtWithdraw;
    //常见问题
    @BindView(R.id.si_common_problem)
    SettingItemArrow mSettingItemArrow;
    //官方微信
    @BindView(R.id.si_common_wx)
    SettingItemArrow mWX;
    //官方qq
    @BindView(R.id.si_common_qq)
    SettingItemArrow mQQ;
    // 统计：
    @BindView(R.id.si_statistics)
    SettingItemArrow mSiStatistics;
    /**
     * Divider shown or hidden together with mSiStatistics, only when getManagerQudaoId() is
     * greater than zero.
     */
    @BindView(R.id.view_statistics)
    View mViewStatistics;

    //用户服务协议
    @BindView(R.id.si_common_userAgreement)
    SettingItemArrow mUserAgreement;
    //意见反馈
    @BindView(R.id.si_feedback)
    SettingItemArrow mFeedback;
    /**
     * Opens TaskRecordActivity through onClick.
     */
    @BindView(R.id.dt_task_record)
    TextView mDTaskRecord;
    //个人资料
    @BindView(R.id.rl_userinfo)
    RelativeLayout mRlUserInfo;
    //签到记录
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    /**
     * Pull-to-refresh container; a pull reloads only the balance, not the sign-in grid.
     */
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;
    /**
     * Opens the VIP web page in BaseWebViewActivity, passing the user's token and id.
     */
    @BindView(R.id.dt_vipCentre)
    TextView mTvVipCentre;
    /**
     * Created by ButterKnife.bind in initData and released in onDestroy.
     */
    private Unbinder mUnbinder;
    /**
     * Raw-typed adapter whose data is the list of date strings; its first and last entries are the
     * check-in range bounds, and its size is the count needed for the bonus in sign.
     */
    private BaseRVAdapter mAdapter;


    /**
     * Layout inflated as this fragment's body.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; every request goes straight through ServiceFactory and is tracked with
        // addDisposable.
        return null;
    }

    /**
     * Snapshot of the cached user taken in initData; the token and id it holds are reused in
     * requests and web URLs, while coin and name updates are read fresh from GlobalInfo.
     */
    private UserBean mUserBean;

    @Override
    protected void initData() {
        // Binding must come before any bound view is touched below.
        mUnbinder = ButterKnife.bind(this, getLayout());
        setMiddleTitle(R.string.fragment_mine);

        // The cached user and its getData() are dereferenced without a null check, so a logged-in
        // user must already be cached.
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        //约好多人民币
        mTvAboutRmb.setText(String.format("%s%s", CommonUtils.coinToMoney(String.valueOf(mUserBean.getData().getCoin())), getResources().getString(R.string.rmb)));
        //多少金币
        mTvTotalGold.setText(String.format("%s", CommonUtils.coinToString(mUserBean.getData().getCoin())));

        // Each pull calls getPersonalInfo, whose success and error handlers both end the refresh
        // animation.
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPersonalInfo();
            }
        });
        // An empty or null path hides the avatar instead of loading a placeholder.
        if (!TextUtils.isEmpty(mUserBean.getData().getProfilePath())) {
            mHeadImg.setVisibility(View.VISIBLE);
            ImgLoader.displayCircle(getContext(), mUserBean.getData().getProfilePath(), mHeadImg);
        } else {
            mHeadImg.setVisibility(View.GONE);
        }
        // QQ and WeChat numbers come from shared preferences with fallback defaults; onClick reads
        // the same keys and defaults, so the shown and copied values match.
        mQQ.setRemarkText(SPUtils.getSPString("official_qq", "10000000"));
        mWX.setRemarkText(SPUtils.getSPString("official_wx", "demo_wx"));
        // The two network calls run asynchronously; initSign builds mAdapter synchronously here,
        // before getSignRecord's result is applied to it.
        getPersonalInfo();
        initSign();
        getSignRecord();
    }

    @Override
    protected void initView() {
        // Settings icon at the top left; tapping it runs topLeftClickAction.
        setLeftBgImg(R.mipmap.ic_setting);
        //姓名
        mTvName.setText(TextUtils.isEmpty(mUserBean.getData().getName()) ? String.format("%s", mUserBean.getData().getId()) : mUserBean.getData().getName());
        //ID
        mTvId.setText(String.format("%s", mUserBean.getData().getId()));
        // Statistics entry only for users with a positive getManagerQudaoId(); zero or negative
        // hides both the row and its divider.
        if (mUserBean.getData().getManagerQudaoId() > 0) {
            mViewStatistics.setVisibility(View.VISIBLE);
            mSiStatistics.setVisibility(View.VISIBLE);
        } else {
            mViewStatistics.setVisibility(View.GONE);
            mSiStatistics.setVisibility(View.GONE);
        }
        // Each of these views is handled by the switch in onClick.
        mTvWithdrawal.setOnClickListener(this);
        mDtWithdraw.setOnClickListener(this);
        mSettingItemArrow.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mWX.setOnClickListener(this);
        mUserAgreement.setOnClickListener(this);
        mSiStatistics.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mDTaskRecord.setOnClickListener(this);
        mTvVipCentre.setOnClickListener(this);

        // throttleFirst passes only the first tap in each 1000 ms window, e.g. taps at 0, 400 and
        // 1200 ms let through 0 and 1200; flatMap turns each tap into the network state and shows
        // a toast when offline.
        addDisposable(RxView

                .clicks(mTvClickToCheckIn).throttleFirst(1000, TimeUnit.MILLISECONDS).flatMap(o -> {
                    boolean netWorkConnected = CommonUtils.isNetWorkConnected();
                    if (!netWorkConnected) {
                        CommonUtils.showShortToast(R.string.network_error);
                    }
                    return Observable.just(netWorkConnected);
                }).subscribe(o -> {
                    // Only a connected tap goes on; the check compares parsed times of the first
                    // grid date, today and the last grid date, and reads get(0), so the grid must
                    // already hold dates.
                    if (o) {
                        //判断今天是否包含在签到区间以内
                        if (DateTimeUtil.parseTime(mAdapter.getData().get(0).toString()) <= DateTimeUtil.parseTime(DateTimeUtil.todayMonthAndDay()) && DateTimeUtil.parseTime(DateTimeUtil.todayMonthAndDay()) <= DateTimeUtil.parseTime(mAdapter.getData().get(mAdapter.getData().size() - 1).toString())) {
                            // Sends today plus the first and last grid dates as the range.
                            sign(DateTimeUtil.todayMonthAndDay(), mAdapter.getData().get(0).toString(), mAdapter.getData().get(mAdapter.getData().size() - 1).toString());

                        } else {
                            // Reached when the device's date falls outside the grid's range, so no
                            // request is sent.
                            CommonUtils.showShortToast("\u8bf7\u68c0\u67e5\u624b\u673a\u65e5\u671f\u662f\u5426\u6b63\u786e\uff01");
                        }
                    }
                }));
    }

    /**
     * Dates already signed, matched by string against the grid entries in convert; replaced by the
     * server list in getSignRecord and appended to in sign.
     */
    private List<String> signRecord = new ArrayList<>();

    /**
     * Builds the grid adapter; cell state depends on each date's position relative to today and on
     * signRecord.
     */
    private void initSign() {
        //全局变量，变化即变化adapter
        mAdapter = new BaseRVAdapter<String, BaseViewHolder>(R.layout.item_sign, null, true) {
            @Override
            protected void convert(BaseViewHolder mHolder, String bean) {
                // Cell text is the part after the first dash, e.g. "03-15" gives index 2 and
                // showDate "15".
                int index = bean.indexOf("-");
                String showDate = bean.substring(index + 1);
                Logger.e("showDate:" + showDate);

                //今天之后
                if (mAdapter.getData().indexOf(bean) > mAdapter.getData().indexOf(DateTimeUtil.todayMonthAndDay())) {
                    mHolder.setTextColor(R.id.tv_date, CommonUtils.getResource().getColor(R.color.signable_date));
                    mHolder.setText(R.id.tv_date, showDate);
                    mHolder.setImageResource(R.id.img_sign, R.mipmap.ic_signable);
                    mHolder.setTextColor(R.id.tv_sign, CommonUtils.getResource().getColor(R.color.signable_coin));
                    mHolder.setText(R.id.tv_sign, String.format("%s", SIGNCOIN));
                } else if (mAdapter.getData().indexOf(bean) == mAdapter.getData().indexOf(DateTimeUtil.todayMonthAndDay())) {
                    if (signRecord.indexOf(bean) != -1) {
                        //今天：根据签到记录是否包含日期判定今天是否签到过
                        mHolder.setTextColor(R.id.tv_date, CommonUtils.getResource().getColor(R.color.signable_date));
                        mHolder.setText(R.id.tv_date, "\u4eca\u5929");
                        mHolder.setImageResource(R.id.img_sign, R.mipmap.ic_signed);
                        mHolder.setText(R.id.tv_sign, "\u5df2\u7b7e");
                        mHolder.setTextColor(R.id.tv_sign, CommonUtils.getResource().getColor(R.color.signable_coin));
                    } else {
                        mHolder.setTextColor(R.id.tv_date, CommonUtils.getResource().getColor(R.color.signable_date));
                        mHolder.setText(R.id.tv_date, "\u4eca\u5929");
                        mHolder.setImageResource(R.id.img_sign, R.mipmap.ic_signable);
                        mHolder.setTextColor(R.id.tv_sign, CommonUtils.getResource().getColor(R.color.signable_coin));
                        mHolder.setText(R.id.tv_sign, String.format("%s", SIGNCOIN));
                    }
                } else {
                    // Earlier days show as signed when in signRecord, otherwise in the unsigned
                    // colours and icon.
                    if (signRecord.indexOf(bean) != -1) {
                        mHolder.setTextColor(R.id.tv_date, CommonUtils.getResource().getColor(R.color.signable_date));
                        mHolder.setText(R.id.tv_date, showDate);
                        mHolder.setImageResource(R.id.img_sign, R.mipmap.ic_signed);
                        mHolder.setText(R.id.tv_sign, "\u5df2\u7b7e");
                        mHolder.setTextColor(R.id.tv_sign, CommonUtils.getResource().getColor(R.color.signable_coin));
                    } else {
                        mHolder.setTextColor(R.id.tv_date, CommonUtils.getResource().getColor(R.color.unsigned_date));
                        mHolder.setText(R.id.tv_date, showDate);
                        mHolder.setImageResource(R.id.img_sign, R.mipmap.ic_unsigned);
                        mHolder.setTextColor(R.id.tv_sign, CommonUtils.getResource().getColor(R.color.unsigned_coin));
                        mHolder.setText(R.id.tv_sign, "\u672a\u7b7e");
                    }
                }
            }
        };

        // Seven columns, so 7 dates fill one row and an eighth wraps to a second row.
        mRvCommon.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        mRvCommon.setAdapter(mAdapter);
    }

    //查询签到记录
    private void getSignRecord() {
        // The user id is sent twice, once as the owner and once as the token id, along with the
        // token.
        addDisposable(ServiceFactory.getApiService().signRecord(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId(), GlobalInfo.INSTANCE.getUserBean().getData().getId())
                , new BaseObserver<SignRecordBean>(true) {
                    @Override
                    public void onSuccess(SignRecordBean o) {
                        Logger.d("MineFragmentsignRecord:onSuccess");
                        // Three outcomes: a non-empty firstDate builds the range from it and
                        // leaves signRecord as it was; otherwise a non-empty record list builds
                        // the range from its first date and becomes signRecord; anything else
                        // hides the check-in button.
                        if (o != null) {
                            if (!TextUtils.isEmpty(o.getData().getFirstDate())) {
                                mAdapter.setNewData(DateTimeUtil.signRange(o.getData().getFirstDate()));
                                mTvClickToCheckIn.setVisibility(View.VISIBLE);
                            } else if (o.getData().getSignRecord().size() > 0) {
                                signRecord = o.getData().getSignRecord();

                                // The range starts from the first recorded date, the same way it
                                // starts from firstDate in the branch above.
                                mAdapter.setNewData(DateTimeUtil.signRange(o.getData().getSignRecord().get(0)));
                                // Disables the button when today is already recorded, matching
                                // what sign does after a successful check-in.
                                if (signRecord.indexOf(DateTimeUtil.todayMonthAndDay()) != -1) {
                                    mTvClickToCheckIn.setText("\u4eca\u65e5\u5df2\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427~");
                                    mTvClickToCheckIn.setEnabled(false);
                                }
                                mTvClickToCheckIn.setVisibility(View.VISIBLE);
                            } else {
                                mTvClickToCheckIn.setVisibility(View.GONE);
                            }
                        } else {
                            mTvClickToCheckIn.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("MineFragmentsignRecord:onError:" + msg);
                        // On failure the button is hidden, so a check-in is never attempted
                        // without a date range in the grid.
                        mTvClickToCheckIn.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 获取个人信息
     */
    private void getPersonalInfo() {
        // Token comes from the mUserBean snapshot and ids from GlobalInfo; on success both labels
        // and the cached coin value are updated, so the balance handler in registerEvent later
        // reads the same number.
        addDisposable(ServiceFactory.getApiService().getPersonalInfo(mUserBean.getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId(), mUserBean.getData().getId()), new BaseObserver<PersonalInforUpdateBean>() {
            @Override
            public void onSuccess(PersonalInforUpdateBean o) {
                Logger.e("MineFragmentgetPersonalInfo\uff1aonSuccess+getCoin+" + o.getData().getCoin());
                //mTVTotalGold
                mTvTotalGold.setText(String.format("%s", CommonUtils.coinToString(o.getData().getCoin())));
                //约等于
                mTvAboutRmb.setText(String.format("%s%s", CommonUtils.coinToMoney(String.valueOf(o.getData().getCoin())), getResources().getString(R.string.rmb)));
                //更新缓存数据
                GlobalInfo.INSTANCE.updateLocalCoin(o.getData().getCoin());
                // Ends the refresh animation after 200 ms; this also runs after the first load and
                // after sign, when no pull is in progress.
                mSmartRefresh.finishRefresh(200);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("MineFragmentgetPersonalInfo\uff1aonError");
                mSmartRefresh.finishRefresh(200);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_withdrawal:
                // Withdrawal needs a bound phone; without one a dialog offers to open
                // RebindPhoneActivity on confirm, while cancel and dismiss do nothing.
                if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
                    forward(AlipayWithdrawActivity.class);
                } else {
                    CommonInputBuilderDialog inputBuilderDialog = new CommonInputBuilderDialog.Builder().showTitleBar(true)
                            .setShowLeftRightButton(true)
                            .setTitle("\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7")
                            .setExtraMsgDetail("\u60a8\u8fd8\u6ca1\u6709\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u4e3a\u4fdd\u8bc1\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u5148\u5b8c\u6210\u624b\u673a\u7ed1\u5b9a\u3002")
                            .setCancelable(true)
                            .setLeftBtnName("\u4ee5\u540e\u518d\u8bf4")
                            .setRightBtnName("\u624b\u673a\u7ed1\u5b9a")
                            .setListener(new CommonInputBuilderDialog.OnInputClickListener() {

                                @Override
                                public void onInputCancel() {

                                }

                                @Override
                                public void onInputConfirm(@NotNull String inputMsg, int type) {
                                    Logger.d("onInputConfirm");
                                    forward(RebindPhoneActivity.class);
                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).create();
                    // Shown through the child fragment manager, so it follows this fragment's
                    // lifecycle.
                    inputBuilderDialog.show(getChildFragmentManager(), "input-prompt");
                }
                break;
            case R.id.dt_my_withdraw:
                //"我的提现记录"
                forward(ExchangeHistoryActivity.class);
                break;
            case R.id.dt_vipCentre:
                Intent intentVip = new Intent(getActivity(), BaseWebViewActivity.class);
                // Whole minutes since the epoch, e.g. 120000 ms gives 2, so the query value
                // changes once a minute.
                long time = Calendar.getInstance().getTimeInMillis() / 60000;
                // Token and id go in the query string for the web page to read.
                intentVip.putExtra("url", "https://static.app-site.example/apph5/vip/my.html" + "?v=" + time + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId());
                startActivity(intentVip);
                break;
            case R.id.dt_task_record:
                forward(TaskRecordActivity.class);
                break;
            case R.id.si_common_problem:
                forward(CommonProblemActivity.class);
                break;
            case R.id.si_common_userAgreement:
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("url", "http://static.app-site.example/apph5/agreement.html");
                startActivity(intent);
                break;
            case R.id.si_common_wx:
                // Copies the WeChat number to the clipboard before the app is opened, with the
                // same key and default as initData.
                ClipData clipDataWX = ClipData.newPlainText("", SPUtils.getSPString("official_wx", "demo_wx"));
                ClipboardManager clipboardManagerWX = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManagerWX.setPrimaryClip(clipDataWX);
                CommonUtils.showShortToast("\u5df2\u590d\u5236\u5b98\u65b9\u5fae\u4fe1\u53f7\uff0c\u6253\u5f00\u5fae\u4fe1");
                CommonUtils.openWechat();
                break;
            case R.id.si_common_qq:
                // The same QQ value is copied and handed to openQQ.
                String qq = SPUtils.getSPString("official_qq", "10000000");
                ClipData clipData = ClipData.newPlainText("", qq);
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                CommonUtils.showShortToast("\u5df2\u590d\u5236\u5b98\u65b9QQ\u53f7\uff0c\u6253\u5f00QQ");
                CommonUtils.openQQ(qq);
                break;
            case R.id.si_feedback:
                forward(FeedbackActivity.class);
                break;

            case R.id.si_statistics:
                Intent intentProxy = new Intent(getActivity(), BaseWebViewActivity.class);
                // Same minute stamp, token and id parameters as the VIP page.
                intentProxy.putExtra("url", "https://static.app-site.example/apph5/proxy/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000 + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId());
                startActivity(intentProxy);
                break;
            default:
                break;
        }
    }

    /**
     * SIGNCOIN is the daily reward sent with each check-in and shown on upcoming cells;
     * EXTRASIGNCOIN is shown in the success dialog only when every grid date is signed.
     */
    private static final int SIGNCOIN = 1388;
    private static final int EXTRASIGNCOIN = 1888;

    //签到
    private void sign(String signDate, String start, String end) {
        // uid and tokenId both carry the user id; the range bounds are the first and last grid
        // dates.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
        requestMap.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("signDate", signDate);
        requestMap.put("rewardCoin", SIGNCOIN);
        requestMap.put("startDate", start);
        requestMap.put("endDate", end);
        addDisposable(ServiceFactory.getApiService().sign(requestMap), new BaseObserver<BaseBean>(true) {
                    @Override
                    public void onSuccess(BaseBean o) {
                        Logger.d("MineFragmentsign:onSuccess");
                        //保存签到日期
                        SPUtils.putSPString("signed_date", signDate);
                        // Appending before notifyDataSetChanged makes today's cell redraw as
                        // signed.
                        signRecord.add(signDate);
                        mAdapter.notifyDataSetChanged();
                        mTvClickToCheckIn.setText("\u4eca\u65e5\u5df2\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427~");
                        mTvClickToCheckIn.setEnabled(false);

                        // Bonus rule: a 7-date grid with 7 signed dates shows 1888 extra, while 6
                        // signed shows 0; the dialog's handler only closes the dialog.
                        CustomDialog.showSignSuccessDialog(getContext(), SIGNCOIN, signRecord.size() == mAdapter.getData().size() ? EXTRASIGNCOIN : 0, dialog -> {
                            CustomDialog.cancelDialog();

                        });
                        //签到后掉取一次个人信息更新缓存数据
                        getPersonalInfo();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("MineFragmentsign:onError:" + msg);
                        // Falls back to the generic fail string when the server gives no message.
                        if (TextUtils.isEmpty(msg)) {
                            CommonUtils.showShortToast(R.string.fail);
                        } else {
                            CommonUtils.showShortToast(msg);
                        }
                    }
                }
        );
    }

    @Override
    protected void topLeftClickAction() {
        // The top-left settings icon opens SettingActivity.
        forward(SettingActivity.class);
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        // Sticky events reach this page even if they were posted before it subscribed; each
        // handled type removes the sticky event so it is not delivered again, and other types are
        // ignored and left in place.
        addRxBusEventSticky(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 2) {
                RxBus.getInstance().removeStickyEvent(RxbusEvent.class);
                // Type 2 redraws both balance labels from the cached coin value, the same value
                // getPersonalInfo updates.
                double coin = GlobalInfo.INSTANCE.getUserBean().getData().getCoin();
                //约等于
                mTvAboutRmb.setText(String.format("%s%s", CommonUtils.coinToMoney(String.valueOf(coin)), getResources().getString(R.string.rmb)));
                //多少金币
                mTvTotalGold.setText(String.format("%s", CommonUtils.coinToString(coin)));
            } else if (refreshEvent.getType() == 3) {
                // Type 3 shows the cached name as it is, without the id fallback that initView
                // uses for an empty name.
                RxBus.getInstance().removeStickyEvent(RxbusEvent.class);
                mTvName.setText(GlobalInfo.INSTANCE.getUserBean().getData().getName());

            }
        });

    }

    @Override
    protected int getHeadLayoutRes() {
        // Header layout placed above the page body.
        return R.layout.view_sign;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initData, after the base class has run its own
        // teardown.
        mUnbinder.unbind();
    }
}
