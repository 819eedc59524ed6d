/*
 * Shows a game-detail web page and drives it from native code. Factory methods build the page URL
 * with user and game ids, or wrap an Intent. RxBus events trigger an install check, a log line or
 * a release of the back-key lock. The presenter reports download progress and install status,
 * which are pushed into the page as JavaScript calls through evaluateJavascript.
 */
package cn.evvonex.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.myInterface.GameDetailView;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.GameDetailWebPresenter;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Calendar;

public class GameDetailWebFragment extends BaseWebViewFragment implements GameDetailView {
    private static final String TAG = "GameDetailWebFragment";
    /**
     * Set only when the hosting activity implements BackHandledInterface; the type-9 event checks
     * it for null before using it.
     */
    protected BackHandledInterface mBackHandledInterface;  ///fragment返回键接口

    @Override
    protected BasePresenter<GameDetailView> createPresenter() {
        return new GameDetailWebPresenter(this, this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // When localstorage is 0, the back icon is hidden and, if the activity supports it, the
        // back key is banned; a type-9 event undoes both.
        if (localstorage == 0) {
            if (getActivity() instanceof BackHandledInterface) {
                mBackHandledInterface = (BackHandledInterface) getActivity();
                mBackHandledInterface.banBack(true);
            }
            hideBackIcon();
        }
    }

    public static GameDetailWebFragment newInstance(Intent intent) {
        GameDetailWebFragment fragment = new GameDetailWebFragment();
        Bundle args = new Bundle();
        args.putParcelable(GET_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Embeds a minute timestamp, the user's token and id and the three game ids into the URL. For
     * example, platformType 1, activityId 5 and platformId 900 end it with
     * "&platformType=1&activityId=5&platformId=900".
     */
    public static GameDetailWebFragment newInstance(int platformType, int activityId, long platformId, int localstorage) {
        GameDetailWebFragment fragment = new GameDetailWebFragment();
        Bundle args = new Bundle();

        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
        String url = "https://static.app-host.example/apph5/detail/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000L + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId() + "&platformType=" + platformType + "&activityId=" + activityId + "&platformId=" + platformId;
        args.putString(GET_URL, url);
        args.putInt("key_localstorage", localstorage);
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
        // Type 8 asks the presenter to check whether the app is installed, type 7 only logs and
        // type 9 restores back navigation; other types are ignored. The cast holds because
        // createPresenter returns a GameDetailWebPresenter.
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            if (refreshEvent.getType() == 8) {
                ((GameDetailWebPresenter) presenter).checkAppInstall();
            }else if (refreshEvent.getType() == 7) {  //继续下载
                Logger.d("packageInfo:" + "CONTINUE_DOWNLOAD");
            } else if (refreshEvent.getType() == 9) {
                showBackIcon();
                if (mBackHandledInterface != null){
                    mBackHandledInterface.banBack(false);
                }
            }
        });
    }

    @Override
    public void downLoading(long percent) {
            // For example, percent 42 becomes "javascript:downloadProgress(42)".
            String url = "javascript:downloadProgress(" + percent + ")";
            evaluateJavascript(url);
    }

    @Override
    public void getInstallStatus(boolean installStatus) {
        // The boolean is concatenated as "true" or "false" into the JavaScript call.
        String url = "javascript:getInstallStatus(" + installStatus + ")";
        evaluateJavascript(url);
    }

    /**
     * Does nothing when the web view is gone. From KitKat on, the script runs through
     * evaluateJavascript and its result is logged; older versions load it as a javascript: URL,
     * which gives no result.
     */
    private void evaluateJavascript(String url) {
        if (mWebView == null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("onReceiveValue:" + value);
                }
            });
        }else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The hosting activity implements this so the fragment can block or allow its back key.
     */
    public interface BackHandledInterface{
        public abstract void banBack(boolean bool);
    }
}
