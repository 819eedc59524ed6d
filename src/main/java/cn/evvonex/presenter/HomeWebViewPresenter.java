/*
 * Drives the home web page's native actions: it opens the promotion and welfare pages, runs the
 * daily video sign-in flow, and handles withdrawal and phone-binding prompts. videoSign() fetches
 * two sign-in entries and shows a dialog whose rows and labels it keeps in fields. updateSign()
 * later reads those fields to lock the signed row and start a 30-second countdown, and it also
 * stores the reward coin. signSuccess() then shows that stored coin. So videoSign, updateSign and
 * signSuccess must run in that order for the dialog and the reward popup to reflect the sign-in.
 */
package cn.evvonex.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements BaseView, but its view callbacks do nothing. The real view is the one passed to
 * the constructor.
 */
public class HomeWebViewPresenter extends BasePresenter<BaseView> implements BaseView {


    private static final String TAG = "HomeWebViewPresenter";
    private HomeWebViewFragment fragment;
    /**
     * Minimum gap in milliseconds between two sign taps for the second to count.
     */
    private final static int FAST_CLICK_DELAY_TIME = 1000;// 快速点击间隔
    /**
     * Static, so the throttle is shared by every presenter instance, not kept per page.
     */
    private static long lastClickTime;// 点击事件控制
    /**
     * Reward coin of the last sign reported to updateSign. It stays 0 until then, and signSuccess
     * shows nothing while it is not positive.
     */
    private double signCoin;

    public HomeWebViewPresenter(BaseView baseView, HomeWebViewFragment fragment) {
        super(baseView);
        this.fragment = fragment;
    }


    /**
     * The three BaseView callbacks are intentionally empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean baseBean) {

    }

    /**
     * Only logs the payload; no action is taken on it.
     */
    public void invokeContent(String data) {

        Logger.d("HomeWebViewPresenter" + "invokeContent:" + data);
    }

    /**
     * Opens the promotion page in a web activity, authenticated by the current user's token and id
     * passed as URL query parameters.
     */
    public void share() {
        Logger.d("HomeWebViewPresenter" + "share:");
        UserBean mUserInfo = GlobalInfo.INSTANCE.getUserBean();

        Intent intent = new Intent(fragment.getContext(), BaseWebViewActivity.class);
        // v is the current time in whole minutes, so the URL changes once per minute.
        // getUserBean().getData() must be non-null here.
        String url = "https://static.h5-portal.example/apph5/tuiguang/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000 + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId();
        intent.putExtra("url", url);
        fragment.startActivity(intent);
    }

    /**
     * Same as share() but for the welfare page, and it also logs the minute value.
     */
    public void task() {

        Logger.d("HomeWebViewPresenter" + "task:");
        UserBean mUserInfo = GlobalInfo.INSTANCE.getUserBean();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Example: 125000 ms since the epoch gives v = 2, and every call within that same minute
        // gives the same v.
        long v = timeInMillis / 60000;
        Logger.e("当前分钟数：" + v);

        Intent intent = new Intent(fragment.getContext(), BaseWebViewActivity.class);
        String url = "https://static.h5-portal.example/apph5/fuli/index.html?v=" + v + "&token=" + mUserInfo.getData().getToken() + "&tokenId=" + mUserInfo.getData().getId();
        intent.putExtra("url", url);
        fragment.startActivity(intent);
    }

    /**
     * Throttled entry to the sign dialog: a tap counts only if at least FAST_CLICK_DELAY_TIME has
     * passed since the previous tap.
     */
    public void sign() {


        boolean fastClick = isFastClick();
        if (!fastClick) {
            videoSign();
        }
    }

    /**
     * Shows the jump-to-sign prompt at most once per calendar day, comparing today's month-day
     * string with the one saved under "signed_date".
     */
    public void autoShowSign() {
        String todayMonthAndDay = DateTimeUtil.todayMonthAndDay();
        String spString = SPUtils.getSPString("signed_date", "");
        if (!todayMonthAndDay.equals(spString)) {
            CustomDialog.showJumpSignDialog(fragment.getContext(), v -> {
                CustomDialog.cancelDialog();
                videoSign();
                // The date is saved only when the prompt is clicked, so dismissing it without
                // clicking lets it appear again on the next call the same day.
                SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
            });
        }
    }


    /**
     * Set by videoSign's success and dialog callbacks, then read by updateSign. They describe sign
     * entry 1 and 2 and their dialog row and button.
     */
    private SignInDataBean.Data data1;
    private SignInDataBean.Data data2;
    private TextView mtvSignClick1;
    private TextView mtvSignClick2;
    private RelativeLayout rlSign1;
    private RelativeLayout rlSign2;

    public void updateSign(VideoSignRewardsBean signRewardsBean) {
        // data1 is still null when the sign was started elsewhere, before this page's sign dialog:
        // nothing here is changed or kept then.
        if (signRewardsBean.getData() == null || data1 == null) {
            return;
        }
        // Saved before the type checks, so signSuccess can show the coin even if neither row
        // matches.
        signCoin = signRewardsBean.getData().getCoin();
        // The reward's sign type picks which dialog row was just signed.
        if (signRewardsBean.getSignType() == data1.getType()) {
            //刚才签到的是 页面1；
            rlSign1.setEnabled(false);
            mtvSignClick1.setEnabled(false);
            // Compares entry 0 of the reward's list with data1's limit. When the new count reaches
            // the limit, the row stays disabled for good.
            if (signRewardsBean.getData().getData().get(0).getCurrent() == data1.getLimit()) {
                mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                mtvSignClick1.setText("已签到过");
            } else {
                mtvSignClick1.setBackground(fragment.getResources().getDrawable(R.drawable.shape_green2));
                // Countdown before the row can be signed again. interval emits 0..29 one per
                // second, and the map turns n into 30-(n+1). So the label reads "29 s" after 1 s,
                // down to "1 s", and the value 0 arrives at 30 s and restores the button.
                addDisposable(Observable.interval(1, TimeUnit.SECONDS).take(30).map(aLong -> 30 - (aLong + 1)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // At 0 the row, button, text and style return to the signable state.
                        if (aLong == 0) {
                            mtvSignClick1.setEnabled(true);
                            mtvSignClick1.setText("签到领钱");
                            mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.white));
                            mtvSignClick1.setBackground(fragment.getResources().getDrawable(R.drawable.selector_circle_rect));
                            rlSign1.setEnabled(true);
                        } else {
                            RxTextView.text(mtvSignClick1).accept(aLong + " s");
                        }
                    }
                }));
            }

        } else if (signRewardsBean.getSignType() == data2.getType()) {
            rlSign2.setEnabled(false);
            mtvSignClick2.setEnabled(false);
            // Same as row 1, but it reads entry 1 of the reward's list against data2's limit.
            if (signRewardsBean.getData().getData().get(1).getCurrent() == data2.getLimit()) {
                mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                mtvSignClick2.setText("已签到过");

            } else {
                mtvSignClick2.setBackground(fragment.getResources().getDrawable(R.drawable.shape_green2));
                addDisposable(Observable.interval(1, TimeUnit.SECONDS).take(30).map(aLong -> 30 - (aLong + 1)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong == 0) {
                            mtvSignClick2.setEnabled(true);
                            mtvSignClick2.setText("签到领钱");
                            mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.white));
                            mtvSignClick2.setBackground(fragment.getResources().getDrawable(R.drawable.selector_circle_rect));
                            rlSign2.setEnabled(true);
                        } else {
                            RxTextView.text(mtvSignClick2).accept(aLong + " s");
                        }
                    }
                }));
            }
        }
    }

    /**
     * Shows the success popup only for event type 4 and a positive coin stored earlier by
     * updateSign.
     */
    public void signSuccess(RxbusEvent event) {

        if (event.getType() == 4) {
            //签到成功；
            if (signCoin > 0) {
                signSuccessAnimation(CommonUtils.coinToString(signCoin));// 签到成功之后的金额
            }
        }


    }


    /**
     * Requests the user's sign-in entries and opens the two-row video sign dialog. The response
     * must hold at least two entries, used as row 1 and row 2. Errors are ignored.
     */
    private void videoSign() {
        addDisposable(ServiceFactory.getApiService().signInData(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()), new BaseObserver<SignInDataBean>() {


            @Override
            public void onSuccess(SignInDataBean o) {
                if (null == o) {
                    return;
                }
                // Stored in fields so updateSign and the row click handlers can read each entry's
                // type, current count and limit.
                data1 = o.getData().get(0);
                data2 = o.getData().get(1);

                CustomDialog.showVideoSignDialog(fragment.getActivity(), new CustomDialog.OnListener() {
                    @Override
                    public void getAlertDialog(AlertDialog alertDialog, View view) {
                        // The row views are bound only when the dialog supplies a view. Otherwise
                        // the fields keep their previous values.
                        if (view != null) {
                            TextView mtvGold1 = view.findViewById(R.id.tv_gold1);//+ 1-3金币
                            mtvSignClick1 = view.findViewById(R.id.tv_click1);//可以签到 已观看"/"30s 已签到过
                            TextView mtvGold2 = view.findViewById(R.id.tv_gold2);//+ 1-3金币
                            mtvSignClick2 = view.findViewById(R.id.tv_click2);//可以签到 已观看"/"30s 已签到过
                            rlSign1 = view.findViewById(R.id.rl_sign1);
                            rlSign2 = view.findViewById(R.id.rl_sign2);
                            // Each row shows its coin range from its entry's min and max coin,
                            // formatted by CommonUtils.coinToString.
                            mtvGold1.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(0).getMinCoin()), CommonUtils.coinToString(o.getData().get(0).getMaxCoin())));
                            mtvGold2.setText(String.format("+ %s-%s金币", CommonUtils.coinToString(o.getData().get(1).getMinCoin()), CommonUtils.coinToString(o.getData().get(1).getMaxCoin())));
                            // A row whose current count already equals its limit opens disabled
                            // with the gray already-signed label.
                            if (data1.getCurrent() == data1.getLimit()) {
                                rlSign1.setEnabled(false);
                                mtvSignClick1.setEnabled(false);
                                mtvSignClick1.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                                mtvSignClick1.setText("已签到过");
                            }

                            if (data2.getCurrent() == data2.getLimit()) {
                                rlSign2.setEnabled(false);
                                mtvSignClick2.setEnabled(false);
                                mtvSignClick2.setTextColor(fragment.getResources().getColor(R.color.gray_c2c2c2));
                                mtvSignClick2.setText("已签到过");
                            }
                            // Tapping a row opens the video sign screen, passing that entry's sign
                            // type under VideoSignActivity.SIGN_TYPE.
                            rlSign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.e("HomeWebViewPresenter" + "rl1");
                                    fragment.forward(VideoSignActivity.class, VideoSignActivity.SIGN_TYPE, data1.getType());
                                }
                            });
                            rlSign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.e("HomeWebViewPresenter" + "rl2");
                                    fragment.forward(VideoSignActivity.class, VideoSignActivity.SIGN_TYPE, data2.getType());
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
     * Shows the sign-success popup with the coin text and uses a 2000 ms ValueAnimator only as a
     * timer to close it.
     */
    public void signSuccessAnimation(String coin) {
        AlertDialog alertDialog = CustomDialog.showSignSuccessDialog(fragment.getContext(), coin);

        /* 创建一个过渡到100的ValueAnimator */
        ValueAnimator anim = ValueAnimator.ofInt(100);
        /* 设置动画过渡期:2000ms */
        anim.setDuration(2000);
        /* 添加监听器 */
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-frame updates are not needed; only the end of the animation matters.
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        /* 动画结束时关闭弹窗 */
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the 2000 ms have elapsed, closing the popup.
                alertDialog.cancel();

            }
        });
        /* 开始动画 */
        anim.start();
    }

    /**
     * Users with a non-empty phone go straight to withdrawal. The others get a prompt whose
     * confirm button leads to phone rebinding.
     */
    public void withdraw() {
        if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
            fragment.forward(AlipayWithdrawActivity.class);
        } else {
            CommonInputBuilderDialog.Builder builder = new CommonInputBuilderDialog.Builder();
            CommonInputBuilderDialog dialog = builder.showTitleBar(true)
                    .setShowLeftRightButton(true)
                    .setTitle("请先绑定手机号")
                    .setExtraMsgDetail("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。")
                    .setCancelable(true)
                    .setLeftBtnName("以后再说")
                    .setRightBtnName("手机绑定")
                    .setListener(new CommonInputBuilderDialog.OnInputClickListener() {

                        // Cancel and dismiss intentionally do nothing, so the user simply stays on
                        // the page.
                        @Override
                        public void onInputCancel() {

                        }

                        @Override
                        public void onInputConfirm(@NotNull String inputMsg, int type) {

                            Logger.d("onInputConfirm");

                            fragment.forward(RebindPhoneActivity.class);

                        }

                        @Override
                        public void onDismiss() {

                        }

                    }).create();
            // Shown through the fragment's child manager under the tag "input-prompt".
            dialog.show(fragment.getChildFragmentManager(),
                    "input-prompt");
        }
    }


    /**
     * @return 是否快速点击
     */
    public static boolean isFastClick() {
        // Treated as a fast click unless the gap check below clears it.
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();//获取系统当前时间
        // Example: taps at 5000 and 5900 ms give a 900 ms gap, so the second is fast. A third tap
        // at 6800 is also fast, because the gap is measured from 5900.
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = false;
        }
        // Updated even for rejected taps, so tapping steadily faster than once a second never gets
        // through.
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Asks the server whether phone binding must be forced. When data.isBindPhone is true, it
     * opens the binding auth page.
     */
    public void forceBindingPhone() {
        addDisposable(ServiceFactory.getApiService().forceBindingPhone(GlobalInfo.INSTANCE.getUserBean().getData().getToken(), GlobalInfo.INSTANCE.getUserBean().getData().getId()), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    return;
                }
                Logger.d("HomeWebViewPresenter" + "forceBindingPhone+" + CommonUtils.getGson().toJson(o));
                try {
                    // The response is re-serialized with Gson so its "data" object can be read as
                    // JSON. A missing "data" or "isBindPhone" throws JSONException.
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o));
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean isBindPhone = data.getBoolean("isBindPhone");
                    if (isBindPhone) {
                        // The two true flags are passed through to BindPhoneHelper unchanged.
                        BindPhoneHelper<HomeWebViewFragment> bindPhoneHelper = new BindPhoneHelper<HomeWebViewFragment>(fragment, true, true);
                        bindPhoneHelper.openAuthPage(true);
                    }
                } catch (JSONException e) {
                    // A malformed response only prints the stack trace; no page is opened.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
