package cn.evvonex.presenter;

import android.text.TextUtils;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.WithDrawWebFragment;
import cn.evvonex.myInterface.WithDrawView;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.alipay.sdk.app.AuthTask;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Withdrawal web page: binds the user's Alipay account. authV2 runs the Alipay SDK's account
 * authorisation, stores the returned Alipay user id on the server (uploadAlipayUserId) and hands
 * it to the page's JSBridge callback through WithDrawView.alipayUserId.
 */
public class WithDrawWebPresenter extends BasePresenter<WithDrawView> {
    private static final String TAG = "WithDrawWebPresenter";
    /** Alipay open-platform app id and partner id. */
    private static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    private static final String ALIPAY_PID = "YOUR_ALIPAY_PID";
    private WithDrawWebFragment fragment;

    public WithDrawWebPresenter(WithDrawView baseView, WithDrawWebFragment fragment) {
        super(baseView);
        this.fragment = fragment;
    }

    /**
     * @param callbackId id of the page's getAlipayInfo call, answered once the account is bound
     */
    public void authV2(long callbackId) {
        if (fragment.getActivity() == null) {
            return;
        }
        AuthTask authTask = new AuthTask(fragment.getActivity());
        // authV2 blocks until the user leaves the Alipay page, so it runs off the main thread.
        addDisposable(Observable.fromCallable(() -> authTask.authV2(buildAuthInfo(), true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.d(TAG + " authV2:" + result);
                    Map<String, String> fields = parseResult(result.get("result"));
                    String userId = fields.get("user_id");
                    // 9000: the SDK call succeeded; result_code 200: the user granted the authorisation.
                    if ("9000".equals(result.get("resultStatus")) && "200".equals(fields.get("result_code"))
                            && !TextUtils.isEmpty(userId)) {
                        uploadAlipayUserId(userId, callbackId);
                    } else {
                        CommonUtils.showShortToast("支付宝授权失败");
                    }
                }, throwable -> {
                    Logger.e(TAG + " authV2 error:" + throwable);
                    CommonUtils.showShortToast("支付宝授权失败");
                }));
    }

    private void uploadAlipayUserId(String userId, long callbackId) {
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        addDisposable(ServiceFactory.getApiService().uploadAlipayUserId(userBean.getData().getToken(),
                userBean.getData().getId(), userId), new BaseObserver<BaseBean>(true) {
            @Override
            public void onSuccess(BaseBean o) {
                Logger.d(TAG + " uploadAlipayUserId onSuccess");
                if (baseView != null) {
                    baseView.alipayUserId(userId, callbackId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + " uploadAlipayUserId onError:" + msg);
                CommonUtils.showShortToast(msg);
            }
        });
    }

    /**
     * The request of the Alipay account authorisation: the parameters sorted by name, each value
     * URL-encoded. The app keeps no signing key, so nothing is signed here.
     */
    private static String buildAuthInfo() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("method", "alipay.open.auth.sdk.code.get");
        params.put("app_id", ALIPAY_APP_ID);
        params.put("app_name", "mc");
        params.put("biz_type", "openservice");
        params.put("pid", ALIPAY_PID);
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "kuaijie");
        params.put("target_id", String.valueOf(System.currentTimeMillis()));
        params.put("auth_type", "AUTHACCOUNT");

        StringBuilder encoded = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            encoded.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return encoded.toString();
    }

    /**
     * "success=true&result_code=200&user_id=2088..." -> map of the fields.
     */
    private static Map<String, String> parseResult(String result) {
        Map<String, String> fields = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            return fields;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                String value = pair.substring(index + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                fields.put(pair.substring(0, index), value);
            }
        }
        return fields;
    }
}
