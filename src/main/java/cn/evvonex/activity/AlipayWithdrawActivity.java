/*
 * Drives a withdrawal screen: it shows the user's coin balance converted to money, offers a
 * two-column grid of preset amounts plus a custom-amount entry, and submits the chosen amount to
 * the server. Amounts of at most 100 go through a WeChat path that first checks a public-account
 * binding, while larger amounts go through an Alipay path that also needs name, account and phone.
 * The shared field amount carries the selection from the grid click or the text watcher to submit
 * validation, withDraw and the balance refresh. A pull-to-refresh reloads personal info, updates
 * the cached coin count and re-checks whether the submit button may be enabled. A failed refresh
 * blocks further selections until a refresh succeeds.
 */
package cn.evvonex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.base.BaseResponseBean;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class AlipayWithdrawActivity extends BaseTitleActivity {
    private static final String TAG = "AlipayWithdrawActivity：";
    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.et_name)
    TextView mTvName;
    @BindView(R.id.et_alipayAccount)
    TextView mTvAlipayAccount;
    @BindView(R.id.et_emergencyCall)
    TextView mTvEmergencyCall;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_rewardDetail)
    TextView tvRewardDetail;
    @BindView(R.id.et_withdrawalAmount)
    TextView tvWithdrawalAmount;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;

    private List<String> amountsList = new ArrayList<>();
    private BaseRVAdapter mAdapter;
    /**
     * Selected amount as display text; every consumer strips it to digits with
     * CommonUtils.getDigit. It stays empty until something is chosen, and the submit check rejects
     * an empty value.
     */
    String amount = "";
    private UserBean mUserBean;
    /**
     * Amount of the latest request, converted back to coins; written in withDraw just before the
     * request is sent.
     */
    private double withdrawCash;
    /**
     * Starts true. It is cleared when a balance refresh fails and set again when one succeeds;
     * while false, tapping an amount disables submit and asks for a refresh.
     */
    private boolean successfullyUpdatedCoins = true;
    /**
     * Value of the one-off first-withdrawal amount. Its grid item is added only when the server
     * reports supportOne, and it is removed after a withdrawal of this amount succeeds.
     */
    private static final int MONEY_1 = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_alipay_withdraw;
    }

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter: every request is issued directly through ServiceFactory and tracked with
        // addDisposable.
        return null;
    }

    @Override
    protected int getPageTitle() {
        return R.string.withdraw;
    }

    @Override
    protected void afterCreate() {
        // Binding must run first, since every view field used below is null until it does.
        ButterKnife.bind(this);
        mUserBean = GlobalInfo.INSTANCE.getUserBean();
        // Balance text is coins converted to a string, then to money, followed by the currency
        // string.
        mTvBalance.setText(String.format("%s%s", CommonUtils.coinToMoney(CommonUtils.coinToString(mUserBean.getData().getCoin())), getResources().getString(R.string.rmb)));
        // Preset amounts 20, 50 and 100, then the custom-amount label as the last item; the
        // first-withdrawal item may later be inserted at index 0.
        amountsList.add(CommonUtils.getMoneyStringWithPre(20));
        amountsList.add(CommonUtils.getMoneyStringWithPre(50));
        amountsList.add(CommonUtils.getMoneyStringWithPre(100));
        amountsList.add("自定义提现金额");
        //监听自定义提现金额的输入
        tvWithdrawalAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Logger.d("onTextChanged:" + charSequence.toString());
                // Clearing the field returns early and leaves the button state as it was.
                if (TextUtils.isEmpty(charSequence)) {
                    return;
                }
                // A custom amount must be a multiple of 100 and above 100, so the first valid
                // value is 200. For example, 150 leaves remainder 50 and shows the multiples hint;
                // 100 passes the remainder test but fails the above-100 test and shows
                // insufficient balance; 300 against a balance of 250 also shows insufficient
                // balance.
                if (Integer.parseInt(charSequence.toString().trim()) % 100 == 0) {
                    amount = charSequence.toString();
                    if (Double.parseDouble(CommonUtils.getDigit(amount)) > 100) {
                        // Balance is read from GlobalInfo rather than mUserBean, so a coin count
                        // updated by a refresh is used.
                        if (CommonUtils.coinToMoney(CommonUtils.coinToString(GlobalInfo.INSTANCE.getUserBean().getData().getCoin())) >= Double.parseDouble(CommonUtils.getDigit(amount))) {
                            mTvSubmit.setEnabled(true);
                            mTvSubmit.setText(R.string.withdraw_immediately);
                        } else {
                            mTvSubmit.setEnabled(false);
                            mTvSubmit.setText(R.string.insufficient_balance);
                        }
                    } else {
                        mTvSubmit.setEnabled(false);
                        mTvSubmit.setText(R.string.insufficient_balance);
                    }
                } else {
                    //非100的倍数
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setText("可提现200、300金额，依此类推");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Logger.d("afterTextChanged:" + editable.toString());
            }
        });
        mTvName.setText(SPUtils.getSPString("withdraw_alipay_name", ""));
        mTvAlipayAccount.setText(SPUtils.getSPString("withdraw_alipay_account", ""));
        mTvEmergencyCall.setText(SPUtils.getSPString("withdraw_alipay_emergencyCall", ""));
        mAdapter = new BaseRVAdapter<String, BaseViewHolder>(R.layout.item_alipay_withdraw, amountsList) {

            @Override
            protected void convert(BaseViewHolder mHolder, String money) {
                // The newcomer badge shows only on the item whose text equals the one-unit amount.
                mHolder.setVisible(R.id.tv_newcomer_exclusive, money.equals(CommonUtils.getMoneyStringWithPre(MONEY_1)));

                mHolder.setText(R.id.tv_amounts, money);
            }
        };
        //adapter的点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Highlights the tapped cell and resets every other cell's rl_amounts background to
            // white, so only one selection looks active.
            view.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_red_radius_15px));
            for (int i = 0; i < amountsList.size(); i++) {
                if (i != position) {
                    mAdapter.getViewByPosition(i, R.id.rl_amounts).setBackground(getResources().getDrawable(R.drawable.shape_rect_round_white_radius_15px));
                }
            }
            // Items whose digits fall in 1 to 100 take the WeChat red-packet layout and hide the
            // Alipay fields. Any other item, including the custom-amount entry, shows the Alipay
            // fields and takes the amount from the input field instead of from the item text.
            String selectAmount = (String) adapter.getItem(position);
            //选择之后判断提现方式，布局方式以及选择金额
            if ((Integer.parseInt(CommonUtils.getDigit(selectAmount)) > 0 && Integer.parseInt(CommonUtils.getDigit(selectAmount)) <= 100)) {
                //选择0-100红包提现
                amount = selectAmount;
                // The red-packet path needs no typing, so the keyboard is hidden.
                CommonUtils.hideSoftKeyboard(this);
                imgCover.setImageResource(R.mipmap.ic_wechat);
                tvRewardDetail.setText("请选择提现金额");
                tvNotice.setVisibility(View.GONE);
                tvRemark.setText("提现金额将以红包的形式发放到你的微信，请及时到微信公众号中领取");
                mTvName.setVisibility(View.GONE);
                mTvAlipayAccount.setVisibility(View.GONE);
                mTvEmergencyCall.setVisibility(View.GONE);
                tvWithdrawalAmount.setVisibility(View.GONE);
            } else {
                //选择自定义提现金额
                amount = tvWithdrawalAmount.getText().toString().trim();
                imgCover.setImageResource(R.mipmap.ic_alipay);
                tvRewardDetail.setText("请输入提现信息");
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText("请保证姓名与支付宝账号一致");
                tvRemark.setText("提现金额将进入你的支付宝，到账可能会延迟，可以在兑换记录查看");
                mTvName.setVisibility(View.VISIBLE);
                mTvAlipayAccount.setVisibility(View.VISIBLE);
                mTvEmergencyCall.setVisibility(View.VISIBLE);
                tvWithdrawalAmount.setVisibility(View.VISIBLE);
                // Focus and keyboard go to the amount field so the user can type at once.
                tvWithdrawalAmount.setFocusable(true);
                tvWithdrawalAmount.requestFocus();
                CommonUtils.showSoftKeyboard(this);

                // Same multiple-of-100 rule as the text watcher; on failure it returns before the
                // stale-balance and balance checks below.
                if (Integer.parseInt(CommonUtils.getDigit(amount)) % 100 != 0) {
                    //非100的倍数
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setText("可提现200、300金额，依此类推");
                    return;
                }
            }
            //默认上一次的操作结果是成功的，但若有发生变化的话，需要进行提醒下拉刷新页面
            if (!successfullyUpdatedCoins) {
                // Reached on both paths; a stale balance takes priority over the balance
                // comparison.
                mTvSubmit.setEnabled(false);
                mTvSubmit.setText("余额发生变化，请下拉刷新一下喔");
                return;
            }
            // Enables submit only when the cached balance in money covers the amount. For example,
            // a balance of 50 with item 20 enables it, while item 100 disables it.
            if (CommonUtils.coinToMoney(CommonUtils.coinToString(GlobalInfo.INSTANCE.getUserBean().getData().getCoin())) >= Double.parseDouble(CommonUtils.getDigit(amount))) {
                mTvSubmit.setEnabled(true);
                mTvSubmit.setText(R.string.withdraw_immediately);
            } else {
                mTvSubmit.setEnabled(false);
                mTvSubmit.setText(R.string.insufficient_balance);
            }
        });
        mRvCommon.setLayoutManager(new GridLayoutManager(CommonUtils.getContext(), 2));
        mRvCommon.setAdapter(mAdapter);
        // Asks the server whether the first-withdrawal amount is offered; errors are ignored, so
        // the grid then stays without that item.
        addDisposable(ServiceFactory.getApiService().firstWithdrawal(mUserBean.getData().getToken(),
                mUserBean.getData().getId()), new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The untyped response is serialized back to JSON with Gson so data.supportOne
                    // can be read. A missing key throws JSONException, which is only printed and
                    // leaves the list unchanged.
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o));
                    boolean isSupportOne = jsonObject.getJSONObject("data").getBoolean("supportOne");
                    if (isSupportOne) {
                        // Inserted at index 0, which is where withDraw later removes it.
                        mAdapter.addData(0, CommonUtils.getMoneyStringWithPre(MONEY_1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        ///提交提现申请
        addDisposable(RxView.clicks(mTvSubmit)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .flatMap(o -> {
                    // Runs for each tap that passes throttleFirst, which drops further taps within
                    // one second. A failed check shows a toast and emits false, so nothing is
                    // submitted.
                    if (TextUtils.isEmpty(amount)) {
                        CommonUtils.showShortToast(R.string.please_select_cash_withdrawal);
                        return Observable.just(false);
                    }
                    // Only amounts above 100 go through Alipay, so only they require name, account
                    // and phone.
                    if (Integer.parseInt(CommonUtils.getDigit(amount)) > 100) {
                        if (TextUtils.isEmpty(mTvName.getText().toString().trim())
                                || TextUtils.isEmpty(mTvAlipayAccount.getText().toString().trim())
                                || TextUtils.isEmpty(mTvEmergencyCall.getText().toString().trim())) {
                            CommonUtils.showShortToast(R.string.please_fill_information);
                            return Observable.just(false);
                        }
                    }
                    return Observable.just(true);
                })
                .subscribe(o -> {
                    if (o) {
                        // Routing matches the validation split: up to 100 checks the WeChat
                        // binding first and then submits type 10; above 100 submits type 20 with
                        // the Alipay fields.
                        if (Integer.parseInt(CommonUtils.getDigit(amount)) <= 100) {
                            checkWeChatBind();
                        } else {
                            withDraw(20, true);
                        }
                    }
                }));


        // Pull-to-refresh reloads personal info, which also re-evaluates the submit button.
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getPersonalInfo();
            }
        });
    }

    //alipay withdraw / wechat withdraw 申请提现
    private void withDraw(int type, boolean isAlipay) {
        // Converts the amount's digits to coins, since the request carries coins rather than
        // money.
        withdrawCash = CommonUtils.moneyToCoin(CommonUtils.getDigit(amount));
        Map<String, Object> requestMap = new HashMap<>();
        // Account fields are sent only on the Alipay path; the WeChat path sends just user id,
        // coins, token and type.
        if (isAlipay) {
            requestMap.put("alipayAccount", mTvAlipayAccount.getText().toString().trim());
            requestMap.put("actualName", mTvName.getText().toString().trim());
            requestMap.put("phone", mTvEmergencyCall.getText().toString().trim());
        }
        requestMap.put("userId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("coin", withdrawCash);
        requestMap.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
        requestMap.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
        requestMap.put("type", type);
        addDisposable(ServiceFactory.getApiService().alipayWithdraw(requestMap), new BaseObserver<BaseResponseBean>(true) {
            @Override
            public void onSuccess(BaseResponseBean o) {
                //支付宝提现、微信提现 若是成功，首次奖励显示的条目需要消除
                if (MONEY_1 == Integer.parseInt(CommonUtils.getDigit(amount))) {
                    // After a successful one-unit withdrawal the selection is cleared and item 0
                    // is removed, which relies on firstWithdrawal having inserted that item there.
                    amount = "";
                    mAdapter.remove(0);
                }
                //提现成功后需要刷新余额
                getPersonalInfo();
                // Prefers the server's message and falls back to a default text when it is empty.
                CommonUtils.showShortToast(TextUtils.isEmpty(o.getMsg()) ? "提交申请成功" : o.getMsg());
                // These saved fields are the ones afterCreate reads back into the form next time.
                if (isAlipay) {
                    //缓存记录上次提交的信息
                    SPUtils.putSPString("withdraw_alipay_name", mTvName.getText().toString().trim());
                    SPUtils.putSPString("withdraw_alipay_account", mTvAlipayAccount.getText().toString().trim());
                    SPUtils.putSPString("withdraw_alipay_emergencyCall", mTvEmergencyCall.getText().toString().trim());
                }
                Logger.d(TAG + "alipayWithdraw:onSuccess:");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "alipayWithdraw:onError:" + msg);
                // Falls back to a generic failure string when the server gives no message.
                if (TextUtils.isEmpty(msg)) {
                    CommonUtils.showShortToast(R.string.fail);
                } else {
                    CommonUtils.showShortToast(msg);
                }
            }
        });
    }

    //获取个人信息
    private void getPersonalInfo() {
        // Uses the token and id captured in mUserBean at creation, passing the id for both id
        // arguments.
        addDisposable(ServiceFactory.getApiService().getPersonalInfo(mUserBean.getData().getToken(),
                mUserBean.getData().getId(), mUserBean.getData().getId()), new BaseObserver<PersonalInforUpdateBean>(true) {

            @Override
            public void onSuccess(PersonalInforUpdateBean o) {
                Logger.e(TAG + "getPersonalInfo：onSuccess+getCoin+" + o.getData().getCoin());
                //若加载个人信息成功，需要更新本地缓存coin
                GlobalInfo.INSTANCE.updateLocalCoin(o.getData().getCoin());
                //在coin异变的情况下，需要告知用户目前余额不足以进行提现操作了
                double balance = CommonUtils.coinToMoney(CommonUtils.coinToString(o.getData().getCoin()));
                // Re-evaluates the current selection against the new balance, because the coin
                // value may have changed since the selection was made. A custom amount must still
                // be a multiple of 100.
                if (tvWithdrawalAmount.getVisibility() == View.VISIBLE
                        && Integer.parseInt(CommonUtils.getDigit(tvWithdrawalAmount.getText().toString())) % 100 != 0) {
                    //非100的倍数
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setText("可提现200、300金额，依此类推");
                } else if (balance < Double.parseDouble(CommonUtils.getDigit(amount))) {
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setText(R.string.insufficient_balance);
                } else {
                    mTvSubmit.setEnabled(true);
                    mTvSubmit.setText(R.string.withdraw_immediately);
                }
                // Prints the money value straight from the double, so 25.5 shows as "25.5"
                // followed by the currency string.
                mTvBalance.setText(String.format("%s%s", balance, getResources().getString(R.string.rmb)));
                // Re-allows item taps that a previous failed refresh had blocked.
                successfullyUpdatedCoins = true;
                // Posts a sticky event with code 2 on the RxBus, so subscribers that register
                // later still receive it.
                RxBus.getInstance().postSticky(new RxbusEvent(2));
                // Ends the refresh animation after 200 ms; both callbacks do this so the spinner
                // stops whatever the outcome.
                mSmartRefresh.finishRefresh(200); //结束刷新
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + "getPersonalInfo：onError");
                //更新失败时标记余额未同步
                successfullyUpdatedCoins = false;
                // Shows zero rather than the stale cached balance.
                mTvBalance.setText(String.format("%s%s", 0, getResources().getString(R.string.rmb)));
                CommonUtils.showShortToast("余额发生变化，请重新刷新一下喔");
                mSmartRefresh.finishRefresh(200); //结束刷新
            }
        });
    }

    //检查是否绑定微信公众号
    private void checkWeChatBind() {
        // Any success counts as bound and submits the WeChat withdrawal with type 10.
        addDisposable(ServiceFactory.getApiService().checkBindWeChatPublic(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()), new BaseObserver<BaseBean>(true) {
            @Override
            public void onSuccess(BaseBean o) {
                Logger.d(TAG + "checkBindWeChatPublic success");
                withDraw(10, false);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "checkBindWeChatPublic onError");
                // Only code 1001 opens a dialog; other errors are only logged.
                if (code == 1001) {
                    //弹出提示弹框
                    CustomDialog.withdrawWeChatPublicDialog(AlipayWithdrawActivity.this,
                            msg, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //复制
                                    ClipData clipData = ClipData.newPlainText("", msg);
                                    // The dialog button copies the server message to the clipboard
                                    // and then opens WeChat, so the user can paste it there.
                                    ClipboardManager clipboardManager = (ClipboardManager) AlipayWithdrawActivity.this.getSystemService(CLIPBOARD_SERVICE);
                                    clipboardManager.setPrimaryClip(clipData);
                                    CommonUtils.openWechat();
                                }
                            });
                }
            }
        });
    }
}
