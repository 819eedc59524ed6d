/*
 * Shows the user's invitation summary with a share link and two tabs, one for recent income and
 * one for invited friends. initData caches the signed-in user and wires pull-to-refresh and the
 * copy and forward buttons. It then calls getData for two requests, and invitationList fills the
 * tab lists before initTabAndVp builds the pager. shareInfo supplies the text both buttons use,
 * while tuiguangInfo fills the banner, counts and notice. Pull-to-refresh repeats both requests
 * and posts a bus event, and its spinner is stopped only through the RefreshListener callback
 * refresh.
 */
package cn.evvonex.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.base.CommonTabVpActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.InviteFriendsIncomeListFragment;
import cn.evvonex.fragment.InviteFriendsListFragment;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.ShareDialogWithGrid;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends CommonTabVpActivity implements RefreshListener {
    private static final String TAG = "InviteFriendsActivity";
    @BindView(R.id.tv_copyLink)
    TextView mTvCopyLink;
    @BindView(R.id.tv_forward)
    TextView mTvForward;
    @BindView(R.id.tv_numberOfPeople)
    TextView mTvNumberOfPeople;
    @BindView(R.id.tv_income)
    TextView mTvIncome;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefresh;
    @BindView(R.id.img_bg)
    ImageView mImgBg;
    /**
     * Filled by invitationList together with baseFragmentArrayList, in the same order.
     */
    private List<String> pageTitles = new ArrayList<>();
    private List<BaseFragment> baseFragmentArrayList= new ArrayList<>();
    private UserBean mUserBean;
    /**
     * Text that the copy and forward buttons use; it keeps its initial value until a shareInfo
     * call succeeds.
     */
    private String shareContent="" ;
    private long advertId;
    public static final String GAMEPLATFORM = "gameplatform";
    public static final int SELF_GAMEPLATFORM = 1;//自有平台游戏类别
    public static final int DUOYOU_GAMEPLATFORM = 2 ;
    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected int getPageTitle() {
        return R.string.invite_friends_cash;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
    }

    @Override
    protected void processIntent(Uri data) {
    }

    @Override
    protected List<String> getTabTitles() {
        return pageTitles;
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        // Swiping between tabs is turned off, and the offscreen limit is set to the number of tab
        // titles at the time of this call.
        getCommonVp().setScrollable(false);
        getCommonVp().setOffscreenPageLimit(getTabTitles().size());
        return baseFragmentArrayList;
    }

    @Override
    protected void initData() {
        // getData reads the token and id from this cached reference.
        mUserBean=GlobalInfo.INSTANCE.getUserBean();
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Logger.e("setOnRefreshListener  onRefresh");
                // Repeats both info requests and posts a bus event for other listeners. Nothing
                // here stops the spinner; that happens in refresh.
                getData();
                RxBus.getInstance().post(new RxbusEvent<>(5));
            }
        });
        InviteFriendsActivity activity=this;
        // throttleFirst keeps the first click in each 500 ms window and drops the rest, so a
        // double tap copies the link and opens the dialog only once.
        addDisposable(RxView.clicks(mTvCopyLink).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            ClipData clipData = ClipData.newPlainText("", shareContent);
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies shareContent as plain text, then shows a prompt that cannot be cancelled and
            // has only its right button.
            clipboardManager.setPrimaryClip(clipData);
            new CommonInputBuilderDialog.Builder()
                    .showTitleBar(true)
                    .setShowLeftRightButtonSplitLine(false)
                    .setHideLeftButton(true)
                    .setTitle("个人邀请链接复制成功")
                    .setExtraMsgDetail("您可以通过QQ、QQ群、微信、微博、邮件、空间等方式发给您的好友。")
                    .setExtraMsgDetailGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setRightBtnName("知道了")
                    .create()
                    .show(activity.getSupportFragmentManager(), "input-prompt");
        }));
        addDisposable(RxView.clicks(mTvForward).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Hands the current share text to the share dialog.
            ShareDialogWithGrid shareDialog = new ShareDialogWithGrid(activity);
            shareDialog.show(shareContent);
        }));
        // getData runs before invitationList, so both requests are already in flight while the
        // tabs are being built.
        getData();
        invitationList();
    }

    private void invitationList() {
        pageTitles.add("我的最新收入");
        pageTitles.add("我邀请的好友");
        baseFragmentArrayList.add(InviteFriendsIncomeListFragment.newInstance());
        baseFragmentArrayList.add(InviteFriendsListFragment.newInstance());
        // Called only after both lists are filled, because the pager is built from them.
        initTabAndVp();
    }

    private void getData() {
        addDisposable(ServiceFactory.getApiService().shareInfo(mUserBean.getData().getToken(), mUserBean.getData().getId()), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Logger.e("tuiguangInfo  onSuccess");
                try {
                    // The response is re-serialized with Gson and parsed as JSON to read
                    // data.content. A missing field is caught and logged, and shareContent is left
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data");
                    shareContent = jsonObject.getString("content");
                    Logger.e(TAG+"链接内容+"+shareContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("tuiguangInfo  onError");
            }
        });
        addDisposable(ServiceFactory.getApiService().tuiguangInfo(mUserBean.getData().getToken(), mUserBean.getData().getId()), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                Logger.e("tuiguangInfo  onSuccess");
                try {
                    JSONObject jsonObject = new JSONObject(CommonUtils.getGson().toJson(o)).getJSONObject("data");
                    // Fields are read in order, and a missing one throws and skips the rest. For
                    // example, if userCount is missing, the banner is set but the count, income
                    // and notice stay unchanged.
                    ImgLoader.displayEntireImg(InviteFriendsActivity.this, jsonObject.getString("bannerUrl"), mImgBg);
                    mTvNumberOfPeople.setText(String.format("%s", jsonObject.getInt("userCount")));
                    mTvIncome.setText(String.format("%s", jsonObject.getDouble("settleMoney")));
                    try {
                        StringBuilder stringBuffer = new StringBuilder();
                        // message holds a JSON array inside a string, and each element is written
                        // on its own line, including a newline after the last. For example,
                        // entries a and b give a, newline, b, newline. A malformed array skips
                        // only the notice.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stringBuffer.append(jsonArray.get(i)).append("\n");
                        }
                        mTvNotice.setText(stringBuffer.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("tuiguangInfo  onError");
            }
        });
    }

    @Override
    protected void onRestart() {
        Logger.d(TAG+":onRestart");
        super.onRestart();
    }

    @Override
    public void refresh(boolean isSuccess) {
        // Finishes a refresh only if one is running, after a 200 ms delay; the isSuccess flag is
        // not used.
        if( mSmartRefresh.isRefreshing()){
            mSmartRefresh.finishRefresh(200);
            Logger.d("refreshing");
        }
    }
}
