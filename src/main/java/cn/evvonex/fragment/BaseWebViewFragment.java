/*
 * Hosts a Tencent SDK WebView inside a pull-to-refresh layout. It loads a URL taken from the
 * fragment arguments or from a passed Intent, and turns JSON messages posted by the page through a
 * JavaScript bridge into native actions such as payments, downloads, clipboard copies and opening
 * other screens. onAttach reads the arguments; initData then binds views, extracts the URL,
 * configures the WebView and the bridge, and starts the load. MyWebViewClient reports page events
 * back through a weak reference, switching image blocking, error visibility, the refresh spinner
 * and the finish button. The title bar, the back key and several bridge messages all go through
 * initFinish, which walks WebView history before it finishes the activity.
 */
package cn.evvonex.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.BuildConfig;
import cn.evvonex.R;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.activity.SettingActivity;
import cn.evvonex.activity.SplashActivity;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.js.AndroidJs;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.CommonOpenUrlWebPresenter;
import cn.evvonex.presenter.GameDetailWebPresenter;
import cn.evvonex.presenter.HomeWebViewPresenter;
import cn.evvonex.presenter.QuickEarnDetailWebPresenter;
import cn.evvonex.presenter.WithDrawWebPresenter;
import cn.evvonex.utils.ADIntentUtils;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.ShareDialogWithGrid;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseFragment {


    /**
     * Argument keys. GET_URL carries a plain URL string. GET_INTENT carries a whole Intent, and
     * when that Intent is present, its "url" extra replaces mUrl in getExtraData.
     */
    public static final String GET_URL = "geturl";
    public static final String GET_INTENT = "getintent";
    private static final String TAG = "BaseWebViewFragment";
    /**
     * Set to null in onDestroy after the view is destroyed; initLoading and the delayed Alipay
     * reload test it for null before loading.
     */
    @BindView(R.id.wv_fragment)
    public WebView mWebView;
    @BindView(R.id.fl_wb_container)
    FrameLayout flContainer;
    private Unbinder mUnbinder;
    protected WebSettings mWebSettings;
    /**
     * Read from the arguments under "key_localstorage" in onAttach, and set to 1 when the key is
     * absent; the "detail" bridge case passes the same key on to the next screen.
     */
    public int localstorage;
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    /**
     * 加载的URL和Title
     */
    protected String mUrl;
    /**
     * Holds the latest page title from onReceivedTitle, which also shows it in the title bar.
     */
    protected String mTitle;
    /**
     * Set from the arguments in onAttach, or replaced by updateExtraData(Intent); getExtraData
     * reads the URL from it.
     */
    protected Intent mIntent;
    /**
     * 是否访问失败
     */
    private boolean isError = false;
    /**
     * Created lazily on the first setUpWebView call and kept for later calls, so its jump listener
     * is registered only once.
     */
    private ADIntentUtils mADIntentUtils;

    /**
     * Tears the WebView down in this order: it leaves its container so no parent holds it, its
     * children are dropped, a blank page replaces the current one, memory is freed and then the
     * view is destroyed. Nulling the field afterwards is what the later null checks in this class
     * test. The ButterKnife bindings are released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("BaseWebViewFragmentonDestroy");
        if (mWebView != null) {
            flContainer.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
        mUnbinder.unbind();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_base_webview;
    }

    @Override
    protected void initData() {
        // Binding must come first because setUpWebView and loadData dereference the bound views;
        // getExtraData runs before loadData so mUrl holds its final value when the load starts.
        mUnbinder = ButterKnife.bind(this, getLayout());
        mContext = getActivity();
        //可以通过getExtraData()方法获取传递过来的url
        getExtraData();
        /**配置webview*/
        setUpWebView();
        loadData();
    }

    @Override
    protected void initView() {
        // A pull reruns loadData, which reloads mUrl; the spinner is closed in onPageFinished
        // through finishRefresh(200).
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Tapping the refresh text reloads mUrl directly, without the scheme check that
        // initLoading applies.
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(mUrl);
            }
        });
    }

    /**
     * 如果获取到了url，获取数据
     */
    private void loadData() {
        //加载URL数据
        initLoading();
    }

    /**
     * 根据传递过来的url加载数据，缺少协议时补上http://
     */
    private void initLoading() {
        if (!TextUtils.isEmpty(mUrl) && mWebView != null) {
            Uri uri = Uri.parse(mUrl);
            if (TextUtils.isEmpty(uri.getScheme())) {
                mUrl = "http://" + mUrl;
            }
            Logger.d("时间+loadUrl");
            loadUrl(mUrl);
        }
    }

    /**
     * Only the Intent is stored, so GET_URL stays unset here and the URL comes from the Intent's
     * "url" extra when getExtraData runs in initData.
     */
    public static BaseWebViewFragment newInstance(Intent intent) {
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(GET_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each value has its own fallback when its key is missing: null for the Intent and for the
        // URL, and 1 for localstorage.
        if (getArguments() != null) {
            mIntent = getArguments().getParcelable(GET_INTENT);
            mUrl = getArguments().getString(GET_URL);
            localstorage = getArguments().getInt("key_localstorage", 1);
        }
    }

    /**
     * Swaps in a new Intent and reloads. Because getExtraData reads "url" from it, an Intent
     * without that extra sets mUrl to null, and initLoading then loads nothing.
     */
    public void updateExtraData(Intent intent) {
        mIntent = intent;
        getExtraData();
        loadData();
    }

    public void updateExtraData(String url) {
        mUrl = url;
        loadData();
    }

    protected void getExtraData() {
        // When no Intent was passed, mUrl keeps the value read from GET_URL in onAttach.
        if (mIntent != null) {
            mUrl = mIntent.getStringExtra("url");
        }
    }

    /**
     * 配置WebView
     */
    protected void setUpWebView() {
        Logger.d("时间+setUpWebView");
        // The listener loads a URL in this WebView only when three things hold: the helper reports
        // no jump, the URL is non-empty and its scheme is one the helper accepts.
        if (mADIntentUtils == null) {
            mADIntentUtils = new ADIntentUtils(getActivity());
            mADIntentUtils.setIsJumpListener(new ADIntentUtils.WebviewJumpListener() {
                @Override
                public void isJump(boolean isJump, String url) {
                    if (!isJump) {
                        if (!TextUtils.isEmpty(url) && mADIntentUtils.isAcceptedScheme(url)) {
                            loadUrl(url);
                        }
                    }
                }
            });
        }
        mWebView.clearView();
        // Remote debugging of page contents is turned on only in debug builds, and only on KitKat
        // or newer, where this static method is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mWebSettings = mWebView.getSettings();

        // JavaScript must be on for the bridge that initJs registers to be callable; DOM storage
        // and the database setting back the pages' local storage.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);//设置适应Localstorage
        mWebSettings.setDatabaseEnabled(true);
        initJs();
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        // Scripts may open windows without a user gesture and pages may read local files. The wide
        // viewport together with overview mode fits the page to the screen width.
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLoadWithOverviewMode(true);//设置WebView是否使用预览模式加载界面。
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 获取Web页中的标题
             * @see {WebChromeClient#onReceivedTitle(WebView view, String title)}
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each new page title is stored in mTitle and shown as the middle title of the
                // host's title bar.
                super.onReceivedTitle(view, title);
                mTitle = title;
                setMiddleTitle(mTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.d("BaseWebViewFragmentnewProgress:" + newProgress);
            }
        });

        // The client gets only a weak reference, so the WebView that holds it does not keep a
        // destroyed fragment reachable.
        mWebView.setWebViewClient(new MyWebViewClient(this));
    }


    protected static class MyWebViewClient extends WebViewClient {

        /**
         * Cleared by the garbage collector once nothing else holds the fragment; each callback
         * below calls get() and does nothing when it returns null.
         */
        public WeakReference<BaseWebViewFragment> fragment;

        public MyWebViewClient(BaseWebViewFragment webViewFragment) {
            fragment = new WeakReference<BaseWebViewFragment>(webViewFragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BaseWebViewFragment webViewFragment = fragment.get();
            if (webViewFragment != null) {
                // Network images stay blocked while the page loads and are unblocked in
                // onPageFinished, so text and layout render first.
                webViewFragment.mWebSettings.setBlockNetworkImage(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            BaseWebViewFragment webViewFragment = fragment.get();
            if (webViewFragment != null) {
                // The page is hidden only when the device has no connection; other load errors
                // leave it visible. isError then stops onPageFinished from showing it again for
                // this same load.
                if (!CommonUtils.isNetWorkConnected()) {
                    //网络加载异常显示
                    webViewFragment.isError = true;
                    webViewFragment.mWebView.setVisibility(View.GONE);
                }
                Logger.d("BaseWebViewFragment新版本onReceivedError");
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("BaseWebViewFragmentshouldOverrideUrlLoading");
            // Returning false lets the WebView load every link itself instead of handing it to the
            // app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("BaseWebViewFragmentonPageFinished");
            BaseWebViewFragment webViewFragment = fragment.get();
            if (webViewFragment != null) {
                // isError is read before it is reset, so a failed offline load stays hidden while
                // the next load starts clear. Example: offline error, so isError is true and the
                // view is GONE; onPageFinished skips VISIBLE and resets the flag; a later
                // successful load finishes with isError false and shows the view again.
                webViewFragment.mWebSettings.setBlockNetworkImage(false);
                if (!webViewFragment.isError) {
                    webViewFragment.mWebView.setVisibility(View.VISIBLE);
                }
                webViewFragment.isError = false;
                if (webViewFragment.mSmartRefresh.isRefreshing()) {
                    // Closes the spinner with a 200 ms delay, but only when this load came from a
                    // pull or from the "reload" message.
                    webViewFragment.mSmartRefresh.finishRefresh(200);
                    Logger.d("refreshing");
                }
                // false means no navigation: only the finish button is updated from canGoBack
                // after each page.
                webViewFragment.initFinish(false);
            }
        }
    }

    /**
     * Turns an intent: URI into an Intent. The BROWSABLE category plus the cleared component mean
     * only activities that accept browsable intents can receive it, rather than a component named
     * in the URI. After it starts, the host activity is finished. Any parse or start failure is
     * only printed.
     */
    private void startAlipayActivity(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载URL数据
     *
     * @param url
     */
    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 配置JS连接
     */
    private void initJs() {
        //JS配置相关
        AndroidJs androidJs = new AndroidJs(mWebView, new AndroidJs.JsCallbackListener() {
            @Override
            public void isGoBack() {
                // isGoBack from the page behaves like the back button: it steps back in history
                // first and finishes the activity only when there is none.
                initFinish(true);
            }

            @Override
            public void webFinish() {
                getActivity().finish();
            }

            @Override
            public void setMsgRead(String msgId) {
                Logger.e("BaseWebViewFragmentparam:" + msgId);
            }

            @Override
            public void isAppShowTitleBar(boolean isShow) {
                // The page decides whether the native title bar is shown.
                if (isShow) {
                    showTitleBar();
                } else {
                    hideTitleBar();
                }

            }

            @Override
            public void content(String content) {
                try {
                    // Each message is a JSON object with a "method" name, and most cases also read
                    // a "param" object or a top-level "callbackId". getString throws JSONException
                    // when a key is missing; the catch at the bottom then ends handling of that
                    // message. A name that matches no case is ignored.
                    String method = new JSONObject(content).getString("method");
                    if (TextUtils.isEmpty(method)) {
                        return;
                    }
                    switch (method) {
                        case "alipay":
                            JSONObject param = new JSONObject(content);
                            JSONObject object = param.getJSONObject("param");
                            // An empty order string skips payment; callAlipay runs the SDK call on
                            // its own thread.
                            String info = object.getString("orderStr");
                            if (!TextUtils.isEmpty(info)) {
                                callAlipay(info);
                            }
                            break;
                        case "download":
                            Logger.e("BaseWebViewFragmentinvoke+download:");
                            JSONObject downloadParam = new JSONObject(content).getJSONObject("param");
                            // Both ids are read before anything happens, so a missing id drops the
                            // message. initFinish(true) then steps back or closes the current
                            // page, and game detail opens with platformType fixed at 0.
                            long platformId = downloadParam.getLong("platformId");
                            int activityId = downloadParam.getInt("activityId");
                            initFinish(true);
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_activityid_id", activityId);
                            bundle.putInt("platformType", 0);
                            bundle.putLong("key_game_id", platformId);
                            BaseWebViewActivity.startActivity(getContext(), BaseWebViewActivity.class, bundle, BaseWebViewActivity.GAME_DETAIL_WEB);
                            break;

                        case "join":
                            initFinish(true);
                            // Steps back first, then posts event code 6 carrying the
                            // EarnWebViewFragment class to RxBus subscribers.
                            RxBus.getInstance().post(new RxbusEvent<>(6, EarnWebViewFragment.class));
                            break;

                        //刷新
                        case "flush":
                            // Reloads the current mUrl as stored.
                            loadUrl(mUrl);
                            break;
                        case "copyInfo":
                            JSONObject object1 = new JSONObject(content);
                            JSONObject param1 = object1.getJSONObject("param");
                            String copyInfoStr = param1.getString("copyMsg");
                            // The copied text gets an empty label. The dialog shows only its right
                            // button and cannot be cancelled, so the user has to press it to close
                            // it.
                            ClipData clipData = ClipData.newPlainText("", copyInfoStr);
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(clipData);
                            CommonInputBuilderDialog bringNewIdDialog = new CommonInputBuilderDialog.Builder()
                                    .showTitleBar(true)
                                    .setShowLeftRightButtonSplitLine(false)
                                    .setHideLeftButton(true)
                                    .setTitle("个人邀请链接复制成功")
                                    .setExtraMsgDetail("您可以通过QQ、QQ群、微信、微博、邮件、空间等方式发给您的好友。")
                                    .setExtraMsgDetailGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER)
                                    .setCancelable(false)
                                    .setRightBtnName("知道了")
                                    .create();
                            bringNewIdDialog.show(getChildFragmentManager(), "input-prompt");
                            break;
                        case "shareInfo":
                            JSONObject object2 = new JSONObject(content);
                            JSONObject param2 = object2.getJSONObject("param");
                            String shareInfoStr = param2.getString("shareMsg");
                            ShareDialogWithGrid dialog = new ShareDialogWithGrid(getActivity());
                            dialog.show(shareInfoStr);
                            break;
                        case "share":
                            //分享
                            ((HomeWebViewPresenter) presenter).share();
                            break;
                        case "task":
                            //任务
                            ((HomeWebViewPresenter) presenter).task();
                            break;
                        case "sign":
                            ((HomeWebViewPresenter) presenter).sign();
                            break;
                        case "detail":
                            JSONObject plparam = new JSONObject(content).getJSONObject("param");
                            long detailPlatformId = plparam.getLong("platformId");
                            int platformType = plparam.getInt("platformType");
                            int detailActivityId = plparam.getInt("activityId");
                            // Unlike "download", platformType comes from the page, localStorage
                            // falls back to 1 through optInt when absent, and the current page
                            // stays open.
                            int localStorage = plparam.optInt("localStorage", 1);

                            Bundle detailBundle = new Bundle();
                            detailBundle.putInt("key_activityid_id", detailActivityId);
                            detailBundle.putInt("platformType", platformType);
                            detailBundle.putInt("key_localstorage", localStorage);
                            detailBundle.putLong("key_game_id", detailPlatformId);
                            BaseWebViewActivity.startActivity(getContext(), BaseWebViewActivity.class, detailBundle, BaseWebViewActivity.GAME_DETAIL_WEB);
                            break;
                        //余额提现
                        case "withdraw":

                            // Withdrawal needs a bound phone. With one, the withdraw screen opens
                            // at once; without one, the bind-phone dialog appears and the screen
                            // opens only from bindPhoneSuccess.
                            if (!TextUtils.isEmpty(GlobalInfo.INSTANCE.getUserBean().getData().getPhone())) {
                                startWithdraw();
                            } else {
                                BindPhoneHelper<BaseWebViewFragment> bindPhoneHelper = new BindPhoneHelper<>(BaseWebViewFragment.this, true, true, new BindPhoneHelper.OnListener() {
                                    @Override
                                    public void bindPhoneSuccess(String phone, String accessToken) {
                                        startWithdraw();
                                    }
                                });
                                bindPhoneHelper.showDialog();
                            }
                            break;

                        //会员
                        case "vip":
                            UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
                            Calendar calendar = Calendar.getInstance();
                            // Milliseconds divided by 60000 give whole minutes since the epoch, so
                            // 120000 ms becomes 2 and the v parameter changes once a minute. The
                            // token and user id of the global user follow as further query
                            // parameters.
                            long currentMinuteTime = calendar.getTimeInMillis() / 60000;
                            Logger.e("当前分钟数：" + currentMinuteTime);
                            Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                            intent.putExtra("url", "https://static.h5host.example/apph5/" + "vip/my.html?v=" + currentMinuteTime + "&token=" + userBean.getData().getToken() + "&tokenId=" + userBean.getData().getId());
                            startActivity(intent);
                            break;
                        //任务记录
                        case "taskRecords":
                            // The record, search and phone pages go through forwardH5 with a path
                            // ending in "?v=".
                            forwardH5(BaseWebViewActivity.class, "https://static.h5host.example/apph5/" + "taskRecord/index.html?v=");
                            break;
                        //提现记录
                        case "withdrawRecords":
                            forwardH5(BaseWebViewActivity.class, "https://static.h5host.example/apph5/" + "withdrawlRecord/index.html?v=");
                            break;

                        //渠道推广
                        case "qudao":
                            UserBean tgUserBean = GlobalInfo.INSTANCE.getUserBean();
                            Calendar c = Calendar.getInstance();
                            // Same minute stamp and token pattern as the "vip" case, for the proxy
                            // page.
                            long currentTime = c.getTimeInMillis() / 60000;
                            Intent intent2 = new Intent(getActivity(), BaseWebViewActivity.class);
                            intent2.putExtra("url", "https://static.h5host.example/apph5/" + "proxy/index.html?v=" + currentTime + "&token=" + tgUserBean.getData().getToken() + "&tokenId=" + tgUserBean.getData().getId());
                            startActivity(intent2);
                            break;
                        case "feedback":
                            //意见反馈
                            forward(FeedbackActivity.class);
                            break;
                        case "service":
                            //复制官方QQ号并打开QQ

                            String json = SPUtils.getSPString("official_qq", "123456789");
                            ClipData clip = ClipData.newPlainText("", json);
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(clip);
                            CommonUtils.showShortToast("已复制官方QQ号，打开QQ");
                            CommonUtils.openQQ(json);
                            break;
                        case "agreement":
                            Intent intent1 = new Intent(getActivity(), BaseWebViewActivity.class);
                            intent1.putExtra("url", "http://static.h5host.example/apph5/" + "agreement.html");
                            startActivity(intent1);
                            break;

                        //设置
                        case "setting":
                            forward(SettingActivity.class);
                            break;

                        //唤端微信
                        case "wechat":
                            JSONObject object3 = new JSONObject(content);
                            JSONObject param3 = object3.getJSONObject("param");
                            // The name supplied by the page is copied to the clipboard before
                            // WeChat is opened.
                            String wechatStr = param3.getString("name");
                            ClipData clipDataWeChat = ClipData.newPlainText("", wechatStr);
                            ClipboardManager clipboardManagerWeChat = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManagerWeChat.setPrimaryClip(clipDataWeChat);
                            CommonUtils.openWechat();
                            Logger.d("BaseWebViewFragmentwechat" + wechatStr);
                            break;

                        //搜索跳转
                        case "search":
                            forwardH5(BaseWebViewActivity.class, "https://static.h5host.example/apph5/" + "search/index.html?v=");
                            break;
                        case "detailInit":
                            JSONObject object4 = new JSONObject(content);
                            JSONObject detailInitObj = object4.getJSONObject("param");
                            String packageName = detailInitObj.getString("packageName");
                            String gameName = detailInitObj.getString("gameName");
                            String downUrl = detailInitObj.getString("downUrl");
                            // This case has its own catch for any exception, so a presenter of
                            // another type or a failing download init only prints a stack trace.
                            // The log line records whether the presenter is null or a
                            // GameDetailWebPresenter, along with the three values.
                            try {
                                Log.e("bug", (presenter == null)
                                        + ">" + (presenter instanceof GameDetailWebPresenter)
                                        + ">" + packageName
                                        + ">" + gameName
                                        + ">" + downUrl
                                );
                                ((GameDetailWebPresenter) presenter).downloadInit(packageName, gameName, downUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "downApp":
                            // Reads name, URL and package from param, then hands them to the
                            // presenter as a GameDetailWebPresenter to start the APK download.
                            JSONObject downApk = new JSONObject(content);
                            JSONObject downApkparam = downApk.getJSONObject("param");
                            String gameName1 = downApkparam.getString("gameName");
                            String downUrl1 = downApkparam.getString("downUrl");
                            String packageName1 = downApkparam.getString("packageName");
                            ((GameDetailWebPresenter) presenter).downLoadAPK(packageName1, gameName1, downUrl1);
                            break;
                        case "openApp":
                            JSONObject openApk = new JSONObject(content);
                            JSONObject openapkparam = openApk.getJSONObject("param");
                            String packageName2 = openapkparam.getString("packageName");
                            // Launches the installed app that has the given package name.
                            CommonUtils.openOtherApp(packageName2);
                            break;
                        case "reload":
                            // Starts the refresh animation and reloads mUrl; onPageFinished later
                            // closes the animation.
                            mSmartRefresh.autoRefresh();
                            loadUrl(mUrl);
                            break;
                        case "localstorage":
                            // Posts event code 9 to RxBus with no payload.
                            RxBus.getInstance().post(new RxbusEvent<>(9));
                            break;
                        case "phoneManager":
                            forwardH5(BaseWebViewActivity.class, "https://static.h5host.example/apph5/" + "phoneProxy/index.html?v=");
                            break;
                        case "saveImage":
                            //保存图片
                            JSONObject saveimgObj = new JSONObject(content);
                            JSONObject saveImgParam = saveimgObj.getJSONObject("param");

                            String kzSaveImage = saveImgParam.getString("kzSaveImage");
                            // Downloads the image at the page-supplied address through ImgLoader,
                            // using the context from CommonUtils.
                            ImgLoader.downLoadImage(CommonUtils.getContext(), kzSaveImage);
                            break;
                        case "photograph":
                            JSONObject ph = new JSONObject(content);
                            long callbackId = ph.getLong("callbackId");
                            // The callbackId is read at the top level, not from param. It goes to
                            // whichever of the two presenter types is present, and with any other
                            // presenter the message is ignored.
                            if (presenter != null && presenter instanceof CommonOpenUrlWebPresenter) {
                                ((CommonOpenUrlWebPresenter) presenter).photograph(callbackId);
                            } else if (presenter instanceof QuickEarnDetailWebPresenter) {
                                ((QuickEarnDetailWebPresenter) presenter).photograph(callbackId);
                            }
                            break;
                        case "photoAlbum":
                            JSONObject al = new JSONObject(content);
                            long callbackId1 = al.getLong("callbackId");
                            if (presenter != null && presenter instanceof CommonOpenUrlWebPresenter) {
                                ((CommonOpenUrlWebPresenter) presenter).photoAlbum(callbackId1);
                            } else if (presenter instanceof QuickEarnDetailWebPresenter) {
                                ((QuickEarnDetailWebPresenter) presenter).photoAlbum(callbackId1);
                            }
                            break;
                        case "downloadUse":
                            JSONObject downLoadUseobj = new JSONObject(content);
                            JSONObject downLoadUseparam = downLoadUseobj.getJSONObject("param");
                            String url = downLoadUseparam.getString("kzDownload");
                            // Opens the page-supplied download address in an external browser.
                            CommonUtils.openBrowser(url);
                            break;
                        case "getAlipayInfo":
                            // The top-level callbackId goes to authV2 on the presenter as a
                            // WithDrawWebPresenter.
                            long callbackId2 = new JSONObject(content).getLong("callbackId");
                            ((WithDrawWebPresenter) presenter).authV2(callbackId2);
                            break;
                        case "openURL":
                            JSONObject openUrl = new JSONObject(content);
                            JSONObject openUrlObj = openUrl.getJSONObject("param");
                            String openUrlPath = openUrlObj.getString("openUrl");
                            String paramJson = openUrlObj.getString("paramJson");
                            UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
                            // Nothing opens unless the global user and its data are present. The
                            // query order is v (the minute stamp), then paramJson as received,
                            // then token and tokenId. For example, path "a/b.html" at minute 2
                            // gives "a/b.html?v=2&paramJson=…" followed by the token pair. The URL
                            // travels under "key_openurl" in COMMON_OPEN_URL_WEB mode.
                            if (mUserBean != null && mUserBean.getData() != null) {
                                String url1 = "https://static.h5host.example/apph5/" + openUrlPath + "?v=" + Calendar.getInstance().getTimeInMillis() / 60000 + "&paramJson=" + paramJson + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId();
                                Bundle openUrlBundle = new Bundle();
                                openUrlBundle.putString("key_openurl", url1);
                                BaseWebViewActivity.startActivity(getContext(), BaseWebViewActivity.class, openUrlBundle, BaseWebViewActivity.COMMON_OPEN_URL_WEB);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Registered under the name "JS", so page scripts reach the bridge as window.JS.
        mWebView.addJavascriptInterface(androidJs, "JS");
    }

    /**
     * With isBack true, it steps back in history, or finishes the activity, or opens the splash
     * screen when there is no activity. In every case the finish button is then shown only while
     * history remains. Example: two pages deep, back returns to the first page, canGoBack becomes
     * false and the button is hidden.
     */
    private void initFinish(boolean isBack) {
        if (isBack) {
            if (mWebView != null && mWebView.canGoBack()) {
                //返回上一层浏览记录
                mWebView.goBack();
            } else if (getActivity() != null) {
                //结束Activity
                Logger.d("initFinish:getClass=" + getActivity().getClass());
                getActivity().finish();
            } else {
                forwardAndFinish(SplashActivity.class);
            }
        }

        Log.d(TAG, "initFinish: " + mWebView.canGoBack());
        if (mWebView.canGoBack()) {
            setWebFinishVisibility(true);
        } else {
            setWebFinishVisibility(false);
        }
    }

    /**
     * The back key and the title bar's left button take the same path as the page's isGoBack.
     */
    public void onBackPressed() {
        initFinish(true);
    }

    @Override
    public void topLeftClickAction() {
        initFinish(true);
    }

    @Override
    public void topRightClickAction() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Payment runs on a new thread because PayTask.payV2 blocks until the Alipay flow returns.
     * Every entry of the result map is logged, and its "result" value is parsed as JSON. A reload
     * is scheduled only when the code under "alipay_trade_app_pay_response" equals "10000" and the
     * page still exists.
     */
    public void callAlipay(String info) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(info, true);
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    Logger.e("BaseWebViewFragmentcallAlipay:key:" + entry.getKey() + " value:" + entry.getValue());
                }
                String mapValue = result.get("result");
                if (!TextUtils.isEmpty(mapValue)) {
                    try {
                        JSONObject object = new JSONObject(mapValue);
                        String code = object.getJSONObject("alipay_trade_app_pay_response").getString("code");
                        // The page is gone once the user has left it (onDestroy clears mWebView).
                        WebView webView = mWebView;
                        if (code.equals("10000") && webView != null) {
                            Logger.e("BaseWebViewFragmentcallAlipay:code " + code);
                            // postDelayed runs the reload on the WebView's UI thread after 1500
                            // ms. mWebView is checked again there because the fragment may have
                            // been destroyed during the wait.
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWebView != null) {
                                        loadUrl(mUrl);
                                    }
                                }
                            }, 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread alipayThread = new Thread(payRunnable);
        alipayThread.start();
    }

    /**
     * 开启提现页面
     */
    private void startWithdraw() {
        // Opens the withdraw mode of the web activity with no extra bundle.
        BaseWebViewActivity.startActivity(getContext(), BaseWebViewActivity.class, null, BaseWebViewActivity.WITHDRAW_WEB);
    }


}
