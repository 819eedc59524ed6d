/*
 * Runs one-tap phone-number binding through the gateway-auth SDK's PhoneNumberAuthHelper. Building
 * the helper creates the SDK instance and a token listener and runs an environment check.
 * showDialog or openAuthPage then shows the wait dialog, styles the auth page and asks for a login
 * token. On success, the token goes either to the server's verifyMobile call, tracked by the
 * host's disposables, or straight to OnListener. On failure, the callbacks clear the loading
 * indicators, may show a toast, and usually fall back to RebindPhoneActivity.
 */
package cn.evvonex.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvonex.R;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic context is acted on only when it is a BaseFragment or BaseTitleActivity; for any
 * other type the helper shows no wait dialog and sends no server request.
 */
public class BindPhoneHelper<T> {
    private static final String TAG = "BindPhoneHelper";
    private T context;
    /**
     * Gets the bound phone and the access token; it stays null when the three-argument constructor
     * is used.
     */
    private OnListener onListener;

    /**
     * SDK setup starts right away, so the environment check runs as soon as the helper is built.
     */
    public BindPhoneHelper(T context, boolean bindPhone, boolean isShowNotice) {
        this.context = context;
        initVerifyToken(context, bindPhone, isShowNotice);
    }

    /**
     * onListener may be null. Every call to it is guarded.
     */
    public BindPhoneHelper(T context, boolean bindPhone, boolean isShowNotice, OnListener onListener) {
        this.context = context;
        this.onListener = onListener;
        initVerifyToken(context, bindPhone, isShowNotice);
    }

    /**
     * Created once per helper in initVerifyToken and reused for every page config and token
     * request.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenListener;

    /**
     * isBindPhone decides whether a token obtained here is checked with the server or handed
     * straight to the listener; isShowNotice only controls the failure toasts.
     */
    private void initVerifyToken(final T context, final boolean isBindPhone, final boolean isShowNotice) {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // The work is posted to the UI thread because it touches dialogs, toasts and the
                // auth page.
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("onTokenSuccess:" + ret);
                        // If parsing fails, tokenRet stays null and neither of the checks below
                        // runs.
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tokenRet != null) {
                            // Code "600001" only cancels the wait dialog opened before
                            // getLoginToken; nothing is bound for it.
                            if ("600001".equals(tokenRet.getCode())) {
                                DialogLoading.cancelDialog();
                            }
                        }

                        if (tokenRet != null) {
                            if ("600000".equals(tokenRet.getCode())) {
                                // 取号成功
                                mAlicomAuthHelper.quitLoginPage();   // 授权页退出
                                // With binding on, the request carries the user's session token
                                // and id together with the SDK token; the host tracks the call as
                                // a disposable.
                                if (isBindPhone) {
                                    Map<String, Object> requestMap = new HashMap<>();
                                    requestMap.put("token", GlobalInfo.INSTANCE.getUserBean().getData().getToken());
                                    requestMap.put("tokenId", GlobalInfo.INSTANCE.getUserBean().getData().getId());
                                    requestMap.put("accessToken", tokenRet.getToken());
                                    // When context is neither BaseFragment nor BaseTitleActivity,
                                    // no request is sent and no callback fires.
                                    if (context instanceof BaseFragment) {
                                        ((BaseFragment) context).addDisposable(ServiceFactory.getApiService().verifyMobile(requestMap),
                                                baseObserver(tokenRet.getToken()));
                                    } else if (context instanceof BaseTitleActivity) {
                                        ((BaseTitleActivity) context).addDisposable(ServiceFactory.getApiService().verifyMobile(requestMap),
                                                baseObserver(tokenRet.getToken()));
                                    }
                                } else {
                                    // Without server binding the phone argument is an empty
                                    // string, so the caller gets only the SDK token.
                                    if (onListener != null)
                                        onListener.bindPhoneSuccess("", tokenRet.getToken());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                Logger.d("onTokenFailed:" + ret);
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both loading indicators are cleared first, whatever the code, so any
                        // failure removes the wait dialog.
                        DialogLoading.cancelDialog();
                        mAlicomAuthHelper.hideLoginLoading();
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Toasts appear only when isShowNotice is set; codes other than these
                        // three show none.
                        if (isShowNotice && tokenRet != null) {
                            if ("600008".equals(tokenRet.getCode())) {
                                CommonUtils.showShortToast("提示:一键手机号码绑定需要您打开移动网络");
                            } else if ("700000".equals(tokenRet.getCode())) {
                                CommonUtils.showShortToast("您取消了一键手机号码绑定");
                            } else if ("200024".equals(tokenRet.getCode()) || "600015".equals(tokenRet.getCode())) {
                                CommonUtils.showShortToast("SIM卡无信号或无移动网络");
                            }
                        }

                        // Every code except "700000" and "600008" falls back to
                        // RebindPhoneActivity, and so does a result that cannot be parsed; for
                        // example, "600015" shows the no-signal toast and then still opens it.
                        if (tokenRet != null) {
                            switch (tokenRet.getCode()) {
                                case "700000":
                                    break;
                                case "600008":   // 开启数据网络失败，不跳转提示框页
                                    break;
                                default:
                                    startActivity(isBindPhone);
                                    break;
                            }
                        } else {
                            startActivity(isBindPhone);
                        }
                    }
                });
            }
        };

        // 初始化鉴权
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(CommonUtils.getContext(), mTokenListener);
        // The listener is also set explicitly, so results reach this helper's mTokenListener.
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        mAlicomAuthHelper.getReporter().setLoggerEnable(true);
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        // Called last, after the listener and the SDK info are in place.
        mAlicomAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Static and built on the application context, so it needs FLAG_ACTIVITY_NEW_TASK, because the
     * context is not an Activity; the "bindPhone" extra carries isBindPhone through.
     */
    public static void startActivity(boolean isBindPhone) {
        Intent intent = new Intent(CommonUtils.getContext(), RebindPhoneActivity.class);// 创建Intent对象
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bindPhone", isBindPhone);
        CommonUtils.getContext().startActivity(intent);
    }

    /**
     * A fragment context shows the dialog on its hosting activity; for other types nothing is
     * shown.
     */
    private void showWaitDialog() {
        if (context instanceof BaseFragment) {
            DialogLoading.showDialog(((BaseFragment) context).getActivity(), false);
        } else if (context instanceof BaseTitleActivity) {
            DialogLoading.showDialog(((BaseTitleActivity) context), false);
        }
    }

    /**
     * 一键手机绑定请求的结果回调
     */
    private BaseObserver baseObserver(final String accessToken) {
        return new BaseObserver(true) {
            @Override
            public void onSuccess(Object o) {
                Logger.d("BindPhoneDialogonSuccess");
                try {
                    // The response object is turned into a Gson JSON string and then into an
                    // org.json object; a null response gives "null", which throws the
                    // JSONException caught below.
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o));
                    // optInt returns 0 and optString returns "" when a key is absent, so a body
                    // without "code" is handled like code 0.
                    int code = jsonObject.optInt("code");
                    String phone = jsonObject.optString("data");
                    String msg = jsonObject.optString("msg");

                    // 更新用户信息
                    if (code == 0) {
                        // 本地更新用户信息
                        GlobalInfo.INSTANCE.updateLocalPhone(phone);
                        // 通知到个人信息绑定成功
                        if (onListener != null)
                            onListener.bindPhoneSuccess(phone, accessToken);
                    }

                    // Code 0 with empty msg toasts "绑定成功"; code 0 with msg "ok" toasts "ok"; code
                    // 1 with msg "x" toasts "x" and leaves the local phone unchanged.
                    if (code == 0 && TextUtils.isEmpty(msg))
                        CommonUtils.showShortToast("绑定成功");
                    else
                        CommonUtils.showShortToast(msg);
                    Logger.e(TAG + "获得手机：" + phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d("BindPhoneDialogonError");
                CommonUtils.showShortToast(msg);
            }
        };
    }

    /**
     * Called only after a token is obtained, either after server confirmation or directly when
     * binding is off.
     */
    public interface OnListener {
        void bindPhoneSuccess(String phone, String accessToken);
    }

    /**
     * Requires context to be a BaseFragment, since it is cast directly to get the child fragment
     * manager.
     */
    public void showDialog() {
        CommonInputBuilderDialog.Builder builder = new CommonInputBuilderDialog.Builder()
                .showTitleBar(true)
                .setShowLeftRightButton(true)
                .setTitle("请先绑定手机号")
                .setExtraMsgDetail("您还没有绑定手机号，为保证账号安全，请先完成手机绑定。")
                .setCancelable(true)
                .setLeftBtnName("以后再说")
                .setRightBtnName("手机绑定")
                .setListener(new CommonInputBuilderDialog.OnInputClickListener() {
                    @Override
                    public void onInputConfirm(@NotNull String inputMsg, int type) {
                        Logger.d("onInputConfirm");
                        showWaitDialog();
                        // The back button stays visible here; only openAuthPage can hide it.
                        configLoginTokenPort(false);
                        // The token request times out after 5000 ms; the result arrives through
                        // mTokenListener.
                        mAlicomAuthHelper.getLoginToken(CommonUtils.getContext(), 5000);
                    }

                    @Override
                    public void onInputCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
        builder.create().show(((BaseFragment) context).getChildFragmentManager(), "input-prompt");
    }

    /**
     * hideBack hides the nav return icon and also consumes the hardware back key on the auth page.
     */
    public void openAuthPage(boolean hideBack) {
        if (mAlicomAuthHelper == null)
            return;

        showWaitDialog();
        configLoginTokenPort(hideBack);
        mAlicomAuthHelper.getLoginToken(CommonUtils.getContext(), 5000);
    }

    private void configLoginTokenPort(boolean hideBack) {
        // Previously registered views are removed first, so calling this again does not stack
        // intercept views.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // On API 26 exactly, the page follows the activity behind it instead of a fixed sensor
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLogBtnText("一键手机号码绑定")
                .setNavHidden(false)
                .setNavTextSize(18)
                .setNavTextColor(CommonUtils.getResColor(R.color.top_tittle_text))
                .setWebNavTextColor(CommonUtils.getResColor(R.color.top_tittle_text))
                .setNavText("手机号绑定")
                .setNavReturnImgPath("ic_fanhui")
                .setNavReturnImgHeight(20)
                .setNavReturnImgWidth(20)
                .setNavReturnHidden(hideBack)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setNavColor(CommonUtils.getResColor(R.color.white))
                .setWebNavColor(CommonUtils.getResColor(R.color.white))
                .setLogBtnBackgroundPath("shape_gradient_red_withdraw")
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setStatusBarColor(Color.parseColor("#757575"))
                .setLightColor(false)
                .setStatusBarUIFlag(1)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(authPageOrientation)
                .create());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A full-width bar with a single space as text is added to the auth page, whether or not
        // back is blocked.
        TextView interceptView = new TextView(CommonUtils.getContext());
        interceptView.setBackground(CommonUtils.getResource().getDrawable(R.drawable.common_bar_line));
        interceptView.setText(" ");
        interceptView.setLayoutParams(layoutParams);
        // 屏蔽物理返回事件
        if (hideBack) {
            // The view must hold focus to receive key events; without it the OnKeyListener would
            // never see the back key.
            interceptView.setFocusable(true);
            interceptView.setFocusableInTouchMode(true);
            interceptView.requestFocus();
            interceptView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Logger.e("addAuthRegisterXmlConfig:" + keyCode);
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Both the down and up events of the back key are consumed; all other keys
                        // pass through.
                        return true;
                    }
                    return false;
                }
            });
        }

        // Registered under "intercept_tv" with root view id 0, replacing the entry removed at the
        // start of this method.
        mAlicomAuthHelper.addAuthRegistViewConfig("intercept_tv", new AuthRegisterViewConfig.Builder()
                .setView(interceptView).setRootViewId(0).build());
    }
}
