/*
 * Runs the login screen. afterCreate binds the views, hides the title bar, wires the click streams
 * in initData and creates the third-party login helper, whose results come back through onSucceed
 * and onFail. A WeChat tap must pass the agreement, network and SIM checks before authorisation
 * starts. A phone-login tap must pass the network, phone-number and password checks and have a
 * stored device id before phonePasswordLogin runs. Every network login that succeeds saves the
 * returned UserBean as JSON under one preference key, puts it in GlobalInfo and replaces this
 * screen with MainActivity. The bind-phone token, phone and captcha fields are filled by
 * openAuthPage's listener and onNewIntent, and are sent with the next WeChat login request.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.umeng.ThirdLoginData;
import cn.evvonex.umeng.ThirdLoginHelper;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DeviceIdUtils;
import cn.evvonex.utils.SPUtils;

import com.bytedance.applog.GameReportHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ThirdLoginCallback, so the helper created in afterCreate reports authorisation
 * results to onSucceed and onFail on this instance.
 */
public class LoginActivity extends BaseTitleActivity implements ThirdLoginHelper.ThirdLoginCallback {


    private static final String TAG = "LoginActivity：";
    @BindView(R.id.tv_method_title)
    TextView mTvMethodTitle;
    @BindView(R.id.tv_method_switch)
    TextView mTvMethodSwitch;
    @BindView(R.id.ll_phone)
    LinearLayout mLlPhone;
    @BindView(R.id.img_wexin)
    ImageView mImgWeixin;
    @BindView(R.id.btn_phone_login)
    Button mBtnPhoneLogin;
    @BindView(R.id.et_username)
    TextView mTvUsername;
    @BindView(R.id.et_password)
    TextView mTvPassword;
    @BindView(R.id.tv_userAgreement)
    TextView mTvUserAgreement;
    @BindView(R.id.cb_userAgreement)
    CheckBox mCbUserAgreement;
    private int MAX_COUNT_TIME = 60;
    private ThirdLoginHelper mThirdLoginHelper;
    /**
     * Device id sent with the phone-password, tourist and captcha logins. Only the phone-login
     * click handler fills it, either from the "device_uuid" preference or from DeviceIdUtils.
     */
    private String uuid;
    /**
     * switchMethodView sets this to false when it shows the phone panel and to true when it shows
     * the WeChat image, so passing the current value toggles the view.
     */
    private boolean isOneClickLogin = true;

    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected int getPageTitle() {
        // Returns 0 rather than a string resource, since afterCreate hides the title bar.
        return 0;
    }

    @Override
    protected void afterCreate() {
        // Must run before initData, which subscribes to clicks on the bound views; without it
        // those fields are still null.
        ButterKnife.bind(this);
        hideTitleBar();
        initData();
        // 三方登录
        mThirdLoginHelper = new ThirdLoginHelper(this);
        mThirdLoginHelper.setCallback(this);
    }

    private void checkPermission() {
        // Asks for phone-state and storage permissions up front and ignores the result. The
        // subscription is kept only so that addDisposable can dispose it.
        addDisposable(new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
        }));
    }

    private void initData() {
        checkPermission();
        forceBindingPhone();
        LoginActivity activity = this;
        // throttleFirst keeps the first tap in each 500 ms window. Each stage passes a Boolean,
        // and once a stage yields false the later stages return false without running their own
        // check. So only the first failing check shows a toast. Example: with the box unchecked,
        // the agreement toast appears and neither the network nor the SIM check runs.
        addDisposable(RxView.clicks(mImgWeixin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .flatMap((Object o) -> {
                    if (!activity.mCbUserAgreement.isChecked()) {
                        CommonUtils.showShortToast("请勾选用户协议与隐私政策");
                    }
                    return Observable.just(activity.mCbUserAgreement.isChecked());
                })
                .flatMap((Object o) -> {
                    if (!(boolean) o) {
                        return Observable.just(false);
                    }
                    boolean isConnected = CommonUtils.isNetWorkConnected();
                    if (!isConnected) {
                        CommonUtils.showShortToast(R.string.network_error);
                    }
                    return Observable.just(isConnected);
                })
                .flatMap((Object o) -> {
                    if (!(boolean) o) {
                        return Observable.just(false);
                    }
                    boolean hasSimCard = CommonUtils.hasSimCard(CommonUtils.getContext());
                    if (!hasSimCard) {
                        CommonUtils.showShortToast(R.string.sim_card_not_exist);
                    }
                    return Observable.just(hasSimCard);
                })
                .subscribe(o -> {

                    // Authorisation starts only when the permission is granted and a non-empty
                    // device id comes back. This uuid is a local variable: it is not written to
                    // the field or to preferences, unlike in the phone-login path.
                    if ((boolean) o) {
                        activity.addDisposable(new RxPermissions(activity)
                                .request(Manifest.permission.READ_PHONE_STATE)
                                .subscribe(granted -> {
                                    if (granted) {
                                        String uuid = DeviceIdUtils.getUUID(activity.getApplication());
                                        if (!TextUtils.isEmpty(uuid)) {
                                            activity.mThirdLoginHelper.authWeChat();
                                        }else {
                                            CommonUtils.showShortToast("参数异常，请重启app");
                                        }
                                    }
                                }));
                    }
                }));
        addDisposable(RxView.clicks(mTvMethodSwitch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe((object) -> {
                    // Passes the current flag, so each tap flips between the phone panel and the
                    // WeChat image.
                    switchMethodView(activity.isOneClickLogin);
                }));
        addDisposable(RxView.clicks(mTvUserAgreement)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Shows the agreement page by handing BaseWebViewActivity its address in
                        // the "url" extra.
                        Intent intent = new Intent(LoginActivity.this, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://static.example/apph5/agreement.html");
                        startActivity(intent);
                    }
                }));
        // Unlike the WeChat chain, the phone-number stage checks and toasts even after a network
        // failure. The password stage toasts only when the earlier stages passed. Example: offline
        // with a bad number shows two toasts (network error, then invalid number), and an empty
        // password adds none.
        addDisposable(RxView.clicks(mBtnPhoneLogin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .flatMap((Object o) -> {
                    boolean isConnected = CommonUtils.isNetWorkConnected();
                    if (!isConnected)
                        CommonUtils.showShortToast(R.string.network_error);
                    return Observable.just(isConnected);
                })
                .flatMap((Object o) -> {
                    String phoneNumber = mTvUsername.getText().toString().trim();
                    boolean isPhoneNumber = CommonUtils.isPhoneNumber(phoneNumber);
                    if (!isPhoneNumber) {
                        CommonUtils.showShortToast(R.string.input_valid_phone_number);
                    }
                    return Observable.just((boolean) o && isPhoneNumber);
                })
                .flatMap((Object o) -> {
                    String captcha = mTvPassword.getText().toString().trim();
                    boolean isEmpty = TextUtils.isEmpty(captcha);
                    if ((boolean) o && isEmpty) {
                        CommonUtils.showShortToast(R.string.input_pwd);
                    }
                    return Observable.just((boolean) o && !isEmpty);
                })
                .subscribe((Object o) -> {
                    if ((boolean) o) {
                        CommonUtils.hideSoftKeyboard(activity);
                        // The device id is cached under "device_uuid", so the permission request
                        // and id generation happen only while nothing is stored. If the permission
                        // is denied or the id is empty, no login is attempted and no message is
                        // shown.
                        activity.uuid = SPUtils.getSPString("device_uuid", "");
                        if (TextUtils.isEmpty(activity.uuid)) {
                            activity.addDisposable(new RxPermissions(activity)
                                    .request(Manifest.permission.READ_PHONE_STATE)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            activity.uuid = DeviceIdUtils.getUUID(activity.getApplication());
                                            if (!TextUtils.isEmpty(activity.uuid)) {
                                                SPUtils.putSPString("device_uuid", activity.uuid);
                                                Logger.d("第一次获取getUUID:" + activity.uuid);
                                                // Reads both fields again when the permission result
                                                // arrives, so text edited while the dialog was open
                                                // is what gets sent.
                                                activity.phonePasswordLogin(activity.mTvUsername.getText().toString().trim(), activity.mTvPassword.getText().toString().trim());
                                            }
                                        }
                                    }));
                        } else {
                            // The field uuid was just filled from preferences, and
                            // phonePasswordLogin reads it.
                            activity.phonePasswordLogin(activity.mTvUsername.getText().toString().trim(), activity.mTvPassword.getText().toString().trim());
                            Logger.d("getUUID:" + activity.uuid);
                        }
                    }
                }));

        SpannableString agreementText = new SpannableString("同意用户协议与隐私政策");
        // Colours the first two characters black and the rest of the label blue, so the agreement
        // part stands out from the leading verb.
        agreementText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.black)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.blue)), 2, agreementText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvUserAgreement.setText(agreementText);

    }

    /**
     * Sends the device id in the uuid field together with the platform tag, so callers must set
     * uuid first. A response with a null body or null data counts as a failure. On an error the
     * server message is shown when it is non-empty, and the generic login-failure text otherwise.
     */
    private void phonePasswordLogin(String phoneNumber, String pwd) {
        addDisposable(ServiceFactory.getApiService().phoneNumberPasswordLogin(uuid, "Android", phoneNumber, pwd), new BaseObserver<UserBean>(true) {

            @Override
            public void onSuccess(UserBean o) {
                if (o != null && o.getData() != null) {
                    Logger.d("phonePasswordLogin:onSuccess:");
                    // Saves the whole response as JSON under the same key that loginByTourist
                    // checks for a saved session.
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing after starting MainActivity takes the login screen off the back
                    // stack.
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    CommonUtils.showShortToast(R.string.login_fail);
                } else {
                    CommonUtils.showShortToast(msg);
                }
                Logger.d("oneClickLogin:onError:" + msg);
            }
        });
    }

    private void captcha() {
        // Asks the server to send a verification code to the trimmed text of the username field,
        // and only reports success or failure by toast.
        addDisposable(ServiceFactory.getApiService().getCaptcha(mTvUsername.getText().toString().trim()), new BaseObserver<CaptchaBean>() {

            @Override
            public void onSuccess(CaptchaBean o) {
                Logger.d("LoginActivity：获取验证码onSuccess:" + o.getMsg());
                CommonUtils.showShortToast(R.string.get_captcha_success);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d("LoginActivity：获取验证码onError:" + msg);
                CommonUtils.showShortToast(R.string.get_captcha_fail);
            }
        });
    }

    @Override
    public void onClick(@NotNull View v) {
        // Handles the switch view the same way the throttled click stream in initData does.
        if (v.getId() == R.id.tv_method_switch) {
            Logger.e(TAG + mTvMethodTitle.getText().toString());
            switchMethodView(isOneClickLogin);
        }
    }

    private void loginByTourist() {
        // A saved user JSON is treated as an existing session. It goes straight to MainActivity
        // without a network call and without loading the saved data into GlobalInfo.
        String userInfoStr = SPUtils.getSPString("yuelangame_userinfo", "");
        if (TextUtils.isEmpty(userInfoStr)) {
            // With no saved session, requests a tourist account for the device id. The platform
            // tag here is lower-case "android", while the other login calls send "Android".
            addDisposable(ServiceFactory.getApiService().loginByTourist(uuid, "android"), new BaseObserver<UserBean>(true) {

                @Override
                public void onSuccess(UserBean o) {
                    if (o != null && o.getData() != null) {
                        Logger.d("oneClickLogin:onSuccess:" + o.getData().getId());
                        SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                        GlobalInfo.INSTANCE.setUserInfo(o);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        CommonUtils.showShortToast(R.string.login_fail);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        CommonUtils.showShortToast(R.string.login_fail);
                    } else {
                        CommonUtils.showShortToast(msg);
                    }
                    Logger.d("oneClickLogin:onError:" + msg);
                }
            });
        } else {
            Logger.d("oneClickLogin本地用户信息" + userInfoStr);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void loginByCaptcha() {
        // Sends the text of the password field as the verification code, so on this path that
        // field holds the code.
        addDisposable(ServiceFactory.getApiService().loginByCaptcha(uuid, "Android", mTvUsername.getText().toString().trim(), mTvPassword.getText().toString().trim()), new BaseObserver<UserBean>(true) {

            @Override
            public void onSuccess(UserBean o) {
                Logger.d("LoginActivity：验证码登陆onSuccess");
                if (o != null && o.getData() != null) {
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d("LoginActivity：验证码登陆onError");
                if (TextUtils.isEmpty(msg)) {
                    CommonUtils.showShortToast(R.string.login_fail);
                } else {
                    CommonUtils.showShortToast(msg);
                }
            }
        });
    }

    private void switchMethodView(boolean isOneClick) {
        // true shows the phone panel and labels the switch for WeChat with an icon. false shows
        // the WeChat image and clears the icon. Each branch stores the opposite flag, so the next
        // call reverses it.
        if (isOneClick) {
            mLlPhone.setVisibility(View.VISIBLE);
            mImgWeixin.setVisibility(View.GONE);
            mTvMethodTitle.setText("手机号密码登录");
            mTvMethodSwitch.setText("微信登录");
            Drawable weMethodDrawable = getResources().getDrawable(R.mipmap.ic_wx_method);
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
            // would be drawn at zero size.
            weMethodDrawable.setBounds(0, 0, weMethodDrawable.getMinimumWidth(), weMethodDrawable.getMinimumHeight());
            mTvMethodSwitch.setCompoundDrawables(null, weMethodDrawable, null, null);
            isOneClickLogin = false;
        } else {
            mLlPhone.setVisibility(View.GONE);
            mImgWeixin.setVisibility(View.VISIBLE);
            mTvMethodTitle.setText("微信登录");
            mTvMethodSwitch.setText("手机号密码登录");
            mTvMethodSwitch.setCompoundDrawables(null, null, null, null);
            isOneClickLogin = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the third-party login helper after the base class has
        // handled it.
        mThirdLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSucceed(@NotNull SHARE_MEDIA platform, @NotNull ThirdLoginData thirdLoginData) {
        // Merges the authorisation data with stored values: oaid, the install parameter, a device
        // id, and the bind-phone token, phone and captcha fields. Those last three are empty
        // strings until openAuthPage's listener or onNewIntent sets them.
        Map<String, Object> request = new HashMap<>();
        // uid and openid both carry the same open id.
        request.put("uid", thirdLoginData.getOpenId());
        request.put("name", thirdLoginData.getNickName());
        request.put("gender", thirdLoginData.getGender());
        request.put("oaid", SPUtils.getSPString("key_oaid", ""));
        request.put("imei", DeviceIdUtils.getOneDeviceId(this));
        request.put("platform", "Android");
        request.put("iconurl", thirdLoginData.getIconUrl());
        request.put("openid", thirdLoginData.getOpenId());
        request.put("unionid", thirdLoginData.getUnionid());
        request.put("installParam", SPUtils.getSPString("openInstall_installParam", ""));
        request.put("accessToken", bindPhoneToken);
        request.put("phone", phone);
        request.put("code", captcha);

        addDisposable(ServiceFactory.getApiService().wechatLogin(request), new BaseObserver<UserBean>() {

            @Override
            public void onSuccess(UserBean o) {
                Logger.d(TAG + "微信登陆onSuccess");
                if (o != null && o.getData() != null) {
                    SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(o));
                    GlobalInfo.INSTANCE.setUserInfo(o);
                    String installParam = SPUtils.getSPString("openInstall_installParam", "");
                    // The register event is reported only when the stored install parameter parses
                    // as JSON and its qudaoId is 16 or 18. optInt gives 0 for a missing key, so no
                    // event is sent then. Malformed JSON is only printed, and the login still
                    // moves on to MainActivity.
                    if (!TextUtils.isEmpty(installParam)) {
                        try {
                            JSONObject jsonObject = new JSONObject(installParam);
                            int channel = jsonObject.optInt("qudaoId");
                            Logger.d("LoginActivity：", "channel:" + channel);
                            if (channel == 16 || channel == 18) {
                                GameReportHelper.onEventRegister("wechat", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonUtils.showShortToast(R.string.login_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d("LoginActivity：微信登陆onError");
                // Every error first removes the WeChat authorisation through a new helper. Code
                // 1100 then opens the bind-phone page with isFirst true and shows no toast. Any
                // other code shows the server message or the generic failure text, and -1 also
                // starts the bind-phone activity.
                ThirdLoginHelper thirdLogin = new ThirdLoginHelper(getMContext());
                thirdLogin.deleteWeChatAuth();
                if (code == 1100) {
                    openAuthPage(true);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        CommonUtils.showShortToast(R.string.login_fail);
                    } else {
                        CommonUtils.showShortToast(msg);
                    }
                    if (code == -1) {
                        BindPhoneHelper.startActivity(false);
                    }
                }
            }
        });
    }

    @Override
    public void onFail(@NotNull SHARE_MEDIA platform, int errorCode) {
        // Every platform failure shows the same message; the platform and error code are not used.
        CommonUtils.showShortToast(R.string.login_fail);
    }

    /**
     * 是否强制跳转绑定手机
     */
    public void forceBindingPhone() {
        // Sends the stored install parameter, re-serialises the response with Gson and reads
        // data.isBindPhone from it. true opens the bind-phone page with isFirst false. A missing
        // data object or key throws a JSONException, which is only printed, so nothing opens.
        addDisposable(ServiceFactory.getApiService().forceBindingPhone(SPUtils.getSPString("openInstall_installParam", "")), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    return;
                }
                try {
                    boolean isBindPhone = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data").getBoolean("isBindPhone");
                    Logger.d("LoginActivity：" + "forceBindingPhone:" + isBindPhone);
                    if (isBindPhone) {
                        openAuthPage(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    CommonUtils.showShortToast("请求数据失败，请检查网络和重启app");
                } else {
                    CommonUtils.showShortToast(msg);
                }
            }
        });
    }
    /**
     * Initialised to empty strings so that onSucceed puts "" rather than null into its request
     * until a bind or a new intent supplies a value.
     */
    private String bindPhoneToken = "";
    private String phone = "";
    private String captcha = "";

    private void openAuthPage(boolean isFirst) {
        // The listener keeps only the access token, for the next wechatLogin request. The phone
        // argument it receives is not stored; the phone field is set only by onNewIntent.
        new BindPhoneHelper<>(this, false, isFirst, new BindPhoneHelper.OnListener() {
            @Override
            public void bindPhoneSuccess(String phone, String accessToken) {
                bindPhoneToken = accessToken;
                Logger.d("LoginActivity：" + "bindPhoneToken received");
            }
        }).openAuthPage(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getStringExtra returns null for a missing extra. In that case these fields go from their
        // empty defaults to null, and onSucceed sends null values.
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            captcha = intent.getStringExtra("captcha");
            Logger.e(TAG + "获得手机：" + phone);
        }
    }
}
