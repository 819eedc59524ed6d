/*
 * Builds a bottom tab bar of four web-view fragments, selects the first one and hides the title
 * bar. It then asks for phone-state and storage permissions. Once phone-state access is granted,
 * it sends the push-service device id, the device ids, the model and the system version for the
 * logged-in user to the API. The selected tab can change in three ways: a tap on the bar, a
 * fragment calling switchToFragment, or an RxBus event of type 6 that carries the target.
 */
package cn.evvonex.activity;

import android.Manifest;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.EarnWebViewFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.fragment.MineWebViewFragment;
import cn.evvonex.fragment.QuickEarnWebViewFragment;
import cn.evvonex.listener.FragmentSwitchListener;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.DeviceIdUtils;
import cn.evvonex.widget.MainNavigateTabBar;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.jetbrains.annotations.NotNull;

/**
 * Hosts the four web-view tabs. It implements FragmentSwitchListener so that fragments can ask for
 * the selected tab to change.
 */
public class MainActivity extends BaseTitleActivity implements FragmentSwitchListener {

    /**
     * Filled in by ButterKnife.bind in afterCreate and null before that, so nothing may touch it
     * until binding has run.
     */
    @BindView(R.id.mainTabBar)
    MainNavigateTabBar mMainNavigateTabBar;
    private static final String TAG = MainActivity.class.getSimpleName();

    @NotNull
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        // Must come before initView, because initView calls methods on the bound tab bar straight
        // away.
        ButterKnife.bind(this);
        initView();
        hideTitleBar();
        // The two permission flows are independent subscriptions, each registered with
        // addDisposable.
        checkPermission();
        // Asks for READ_PHONE_STATE again on its own, so the device upload depends only on that
        // permission and not on the storage grants.
        aliyunDeviceIdUpdate();
    }

    private void initView() {
        // The order of the addTab calls sets the tab indices, so Home is index 0, which is the one
        // setDefaultSelectedTab(0) picks.
        mMainNavigateTabBar.addTab(HomeWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_home, R.mipmap.ic_navigation_home_pressed,
                getString(R.string.home)));
        mMainNavigateTabBar.addTab(QuickEarnWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_quick_earn, R.mipmap.ic_navigation_quick_earn_pressed,
                getString(R.string.fragment_quick_earn)));
        mMainNavigateTabBar.addTab(EarnWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_make_money, R.mipmap.ic_navigation_make_money_pressed,
                getString(R.string.fragment_makemoney)));
        mMainNavigateTabBar.addTab(MineWebViewFragment.class, getTabParam(R.mipmap.ic_navigation_mine, R.mipmap.ic_navigation_mine_pressed,
                getString(R.string.fragment_mine)));
        mMainNavigateTabBar.setDefaultSelectedTab(0);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a tab with a null or empty title shows
     * only its icon; for example, title "" gives isHideTitle = true.
     */
    private MainNavigateTabBar.TabParam getTabParam(int iconNormal, int iconFocus, String title) {
        MainNavigateTabBar.TabParam tabParam = new MainNavigateTabBar.TabParam(iconNormal, iconFocus, title);
        if (TextUtils.isEmpty(title)) {
            tabParam.isHideTitle = true;
        }
        return tabParam;
    }

    private void checkPermission() {
        // RxPermissions emits a single boolean for the whole request, and it is true only when all
        // three permissions are granted.
        addDisposable(new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                    }
                })
        );
    }

    /**
     * FragmentSwitchListener 切换Fragment
     */
    @Override
    public void switchToFragment(Class target) {
        // The tab is identified by its fragment class, so target should be one of the four classes
        // registered in initView.
        mMainNavigateTabBar.setCurrentSelectedTab(target);
    }

    /**
     * Runs the upload only when the permission result is granted; if it is denied, no request is
     * sent.
     */
    private void aliyunDeviceIdUpdate() {
        addDisposable(new RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        // The device id is read only after the grant, just before it is sent.
                        String aliyunDeviceId = PushServiceFactory.getCloudPushService().getDeviceId();
                        String deviceIds = DeviceIdUtils.getDeviceIds(MainActivity.this);
                        String model = DeviceIdUtils.getSystemModel();
                        String sysV = DeviceIdUtils.getSystemVersion();
                        // Needs GlobalInfo to hold a user with data, because both the token and
                        // the user id are read from it here.
                        addDisposable(ServiceFactory.getApiService().aliyunPushUpdate(
                                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                                GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                                aliyunDeviceId,
                                deviceIds,
                                model,
                                sysV),
                                new BaseObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean o) {
                                        // A success is only logged; it changes no state in this
                                        // screen.
                                        Logger.d("MainActivity"
                                                + "aliyunPushUpdate onSuccess "
                                                + "duoyouSignContent"
                                                + "getDeviceIds:" + deviceIds
                                                + "model:" + model + "sysV:" + sysV);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // A failure is only logged, and nothing here retries the
                                        // upload.
                                        Logger.d("MainActivity"
                                                + "aliyunPushUpdate onError " + "aliyunDeviceId" + msg);
                                    }
                                });
                    }
                }));
    }

    @Override
    protected void registerEvent() {
        // Calls super first so the base class keeps its own event registrations.
        super.registerEvent();
        addRxBusEvent(RxbusEvent.class, event -> {
            // Only events of type 6 are handled here, and their data is passed on as the tab to
            // select; all other types are ignored.
            if (event.getType() == 6) {
                mMainNavigateTabBar.setCurrentSelectedTab(event.getData());
            }

        });
    }
}
