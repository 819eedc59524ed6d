/*
 * Shows a withdrawal web page in the base web view fragment and answers the page's bridge calls
 * through WithDrawWebPresenter. newInstance builds the page URL from the signed-in user's token
 * and id. alipayUserId sends a result back to the page by running a JSBridge.callback script. The
 * loading and error callbacks from the presenter do nothing.
 */
package cn.evvonex.fragment;

import android.os.Build;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.myInterface.WithDrawView;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.WithDrawWebPresenter;
import cn.evvonex.utils.CommonUtils;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WithDrawWebFragment extends BaseWebViewFragment implements WithDrawView {
    private static final String TAG = "WithDrawWebFragment";

    @Override
    protected BasePresenter<WithDrawView> createPresenter() {
        return new WithDrawWebPresenter(this,this);
    }

    public static WithDrawWebFragment newInstance() {
        WithDrawWebFragment fragment = new WithDrawWebFragment();
        Bundle args = new Bundle();
        UserBean mUserBean= GlobalInfo.INSTANCE.getUserBean();
        // v is whole minutes since the epoch, so the URL changes at most once a minute; e.g.
        // 1,200,000 ms gives v=20. The user bean and its data must be present, because the token
        // and id are read without checks.
        args.putString(GET_URL, "https://static.app.example/apph5/withdraw/index.html"+"?v="+Calendar.getInstance().getTimeInMillis()/60000+"&token="+mUserBean.getData().getToken()+"&tokenId="+mUserBean.getData().getId());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean bean) {

    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
    }

    @Override
    public void alipayUserId(String userid ,long callbackId) {
        Map<String,String> map=new HashMap<>();
        map.put("alipayId",userid);
        // Builds a script such as JSBridge.callback({"alipayId":"abc"},42): the map is serialized
        // to JSON by Gson, and callbackId is passed back unchanged as the second argument.
        String content = "JSBridge.callback("+
                CommonUtils.getGson().toJson(map)+
                ","+callbackId+")";
        evaluateJavascript(content);
    }

    private void evaluateJavascript(String content) {
        // Does nothing when the web view is not yet created or already gone.
        if (mWebView == null) {
            return;
        }

        // evaluateJavascript exists from KITKAT on. Older versions run the same script as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(content, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The script's return value is only logged.
                    Logger.d("onReceiveValue:" + value);
                }
            });
        } else {
            mWebView.loadUrl("javascript:" + content);
        }
    }
}
