/*
 * Shows the user's bound phone number, or lets the user bind one by requesting an SMS captcha and
 * then submitting phone and captcha. When a user is loaded and already has a phone, only the bound
 * number is shown and no click handling is wired. Otherwise two click streams are set up. One
 * checks the network and the phone format, requests a captcha and counts down 60 seconds on the
 * button. The other checks network, phone and captcha, then submits. The bindPhone flag from the
 * launching intent picks the submit path: the bind API for the current user, or forwarding to
 * LoginActivity with back navigation blocked.
 */
package cn.evvonex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * 重新绑定手机号码
 */
public class RebindPhoneActivity extends BaseTitleActivity {
    /**
     * Prefix for the log lines written by the request observers below.
     */
    private final static String TAG = "RebindPhoneActivity：";

    @BindView(R.id.ed_phone)
    EditText mEdPhone;
    @BindView(R.id.ed_captcha)
    EditText mCaptcha;
    @BindView(R.id.ed_set_pwd)
    EditText mSetPwd;
    @BindView(R.id.ed_confirm_pwd)
    EditText mConfirmPwd;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.tv_been_bind_phone)
    TextView mTvBeenPhone;
    @BindView(R.id.tv_getCaptcha)
    TextView mTvGetCaptcha;
    @BindView(R.id.ll_been_phone)
    LinearLayout mLLBeenPhone;
    @BindView(R.id.ll_bind_phone)
    LinearLayout mLLBindPhone;

    private Intent intent;
    /**
     * true是正常绑定手机号(有手机号情况下)，false是没有绑定手机号情况下
     */
    private boolean bindPhone;

    /**
     * There is no presenter; requests go straight through ServiceFactory and are tracked with
     * addDisposable.
     */
    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_iphone;
    }

    @Override
    protected int getPageTitle() {
        return R.string.phone_number_binding;
    }

    @Override
    protected void afterCreate() {
        // Views must be bound before the branches below touch the layouts and text views.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // A missing extra defaults to true. If there is no intent at all, the field keeps its
            // default of false, which is the login-binding mode.
            bindPhone = getIntent().getBooleanExtra("bindPhone", true);
        }
        // Hiding the back icon pairs with onBackPressed, so in login-binding mode the screen
        // cannot be left by going back.
        if (!bindPhone) {
            hideBackIcon();
        }
        if (GlobalInfo.INSTANCE.getUserBean() != null) {
            // Only when no phone is stored are the click streams wired up; in the bound case the
            // captcha and submit buttons get no handlers.
            if (TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
                initPhoneBinding();
            } else {
                mLLBindPhone.setVisibility(View.GONE);
                mLLBeenPhone.setVisibility(View.VISIBLE);
                // The number is appended directly after the phone_bound text with no separator.
                mTvBeenPhone.setText(String.format("%s%s", CommonUtils.getResource().getString(R.string.phone_bound),
                        GlobalInfo.INSTANCE.getUserBean().getData().getPhone()));
            }
        } else {
            initPhoneBinding();
        }
    }

    /***
     * 绑定手机
     */
    private void initPhoneBinding() {
        // throttleFirst keeps only the first tap in any 500 ms window, so a quick double tap sends
        // one captcha request.
        addDisposable(RxView.clicks(mTvGetCaptcha)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        //网络状态
                        .flatMap(o -> {
                            boolean isNetWorkConnected = CommonUtils.isNetWorkConnected();
                            if (!isNetWorkConnected) {
                                CommonUtils.showShortToast(R.string.network_error);
                            }
                            // Each stage passes a Boolean forward instead of filtering, so the
                            // last stage decides from the combined result.
                            return Observable.just(isNetWorkConnected);
                        })
                        //验证手机号
                        .flatMap(o -> {
                            String phoneNumber = mEdPhone.getText().toString().trim();
                            boolean isPhoneNumber = CommonUtils.isPhoneNumber(phoneNumber);
                            if (!isPhoneNumber) {
                                CommonUtils.showShortToast(R.string.input_valid_phone_number);
                            }
                            // True only when both the network check and the phone format check
                            // passed.
                            return Observable.just(o && isPhoneNumber);
                        })
                        //获取验证码轮询
                        .flatMap(aBoolean -> {
                            if (aBoolean) {
                                // The button is disabled right away so it cannot emit new clicks
                                // while the countdown runs.
                                mTvGetCaptcha.setEnabled(false);
                                mTvGetCaptcha.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_gray_radius_verification));
                                // Set by hand because interval emits its first value only after
                                // one second.
                                RxTextView.text(mTvGetCaptcha).accept("60 s");
                                // The captcha request runs on its own; the countdown does not wait
                                // for it and runs the full 60 seconds even if the request fails.
                                captcha();
                            }
                            // interval emits 0 through 59, one per second, and the map turns them
                            // into 59, 58, … 0. For example, at 1 s it shows 59 and at 60 s it
                            // emits 0. The failure branch emits false, which the subscriber
                            // ignores because it is not a Long.
                            return aBoolean ?
                                    Observable.interval(1, TimeUnit.SECONDS) //定时器延时1s
                                            .take(60)                       //设置循环60次
                                            .map(aLong -> 60 - (aLong + 1)) //加入倒计时
                                    : Observable.just(false);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            if (o instanceof Long) {
                                // 0 is the final value, so it re-enables the button and restores
                                // its red background and label.
                                if ((Long) o == 0) {
                                    mTvGetCaptcha.setEnabled(true);
                                    mTvGetCaptcha.setBackground(getResources().getDrawable(R.drawable.shape_rect_round_red_radius_verification));
                                    RxTextView.text(mTvGetCaptcha).accept(getString(R.string.get_verification_code));
                                } else {
                                    RxTextView.text(mTvGetCaptcha).accept(o + " s");
                                }
                            }
                        })
        );

        // Submit follows the same throttle and Boolean-chaining pattern as the captcha button.
        addDisposable(RxView.clicks(mTvSubmit)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        //网络状态
                        .flatMap(o -> {
                            boolean isNetWorkConnected = CommonUtils.isNetWorkConnected();
                            if (!isNetWorkConnected) {
                                CommonUtils.showShortToast(R.string.network_error);
                            }
                            return Observable.just(isNetWorkConnected);
                        })
                        //验证手机号
                        .flatMap(o -> {
                            String phoneNumber = mEdPhone.getText().toString().trim();
                            boolean isPhoneNumber = CommonUtils.isPhoneNumber(phoneNumber);
                            if (!isPhoneNumber) CommonUtils.showShortToast(R.string.input_valid_phone_number);
                            return Observable.just(o && isPhoneNumber);
                        })
                        //验证验证码
                        .flatMap(o -> {
                            boolean isEmpty = TextUtils.isEmpty(mCaptcha.getText().toString().trim());
                            // The captcha toast appears only when the earlier checks passed, so it
                            // is not shown together with a network error.
                            if (o && isEmpty) CommonUtils.showShortToast(R.string.input_captcha);
                            return Observable.just(o && !isEmpty);
                        })
                        //绑定手机号
                        .subscribe(o -> {
                            if (o) {
                                CommonUtils.hideSoftKeyboard(this);
                                // Normal mode: the bind request carries the current user's token
                                // and id, so it needs a loaded user bean.
                                if (bindPhone) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
                                    map.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
                                    map.put("phone", mEdPhone.getText().toString().trim());
                                    map.put("code", mCaptcha.getText().toString().trim());
                                    addDisposable(ServiceFactory.getApiService().bindPhone(map), new BaseObserver<BaseBean>(true) {
                                        @Override
                                        public void onSuccess(BaseBean o) {
                                            Logger.d(TAG + "onSuccess");
                                            // The new number is stored in GlobalInfo first, so
                                            // readers after finish see it.
                                            GlobalInfo.INSTANCE.updateLocalPhone(mEdPhone.getText().toString().trim());
                                            if (TextUtils.isEmpty(o.getMsg())) {
                                                CommonUtils.showShortToast("绑定成功");
                                            } else {
                                                CommonUtils.showShortToast(o.getMsg());
                                            }
                                            // Broadcasts an event with code 10 and the new number
                                            // to RxBus subscribers before the screen closes.
                                            RxBus.getInstance().post(new RxbusEvent(10, mEdPhone.getText().toString().trim()));
                                            finish();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Logger.d(TAG + "onError");
                                            CommonUtils.showShortToast(msg);
                                        }
                                    });
                                } else {
                                    // Login-binding mode makes no request here. Phone and captcha
                                    // go to LoginActivity under the keys "phone" and "captcha",
                                    // and this screen closes.
                                    Bundle data = new Bundle();
                                    data.putString("phone", mEdPhone.getText().toString().trim());
                                    data.putString("captcha", mCaptcha.getText().toString().trim());
                                    forward(LoginActivity.class, data);
                                    finish();
                                }
                            }
                        })
        );
    }

    /***
     * 获取验证码
     */
    private void captcha() {
        // The phone is read again at request time; the stream validated the same field just before
        // calling this.
        String phone = mEdPhone.getText().toString().trim();
        addDisposable(ServiceFactory.getApiService().getAliyunCaptcha(phone), new BaseObserver<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean o) {
                // A non-empty server message is shown in place of the default success text.
                if (TextUtils.isEmpty(o.getMsg())) {
                    CommonUtils.showShortToast(R.string.get_captcha_success);
                } else {
                    CommonUtils.showShortToast(o.getMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failure only logs and toasts; the countdown keeps running, so the button stays
                // disabled until it ends.
                Logger.d(TAG + "获取验证码onError:" + msg);
                CommonUtils.showShortToast(R.string.get_captcha_fail);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In login-binding mode the back press is swallowed, so the screen can only be left
        // through a successful submit.
        if (!bindPhone) return; // true是正常绑定，false是登录绑定，登录过程中无法点击返回键
        super.onBackPressed();
    }
}
