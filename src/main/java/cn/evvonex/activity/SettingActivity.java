/*
 * Drives the settings screen: on creation it shows the signed-in user's phone number, greyed out
 * once bound, and the app version, and onClick routes taps on phone binding, cache clearing,
 * personal info and logout. The isBindPhone flag is shared by afterCreate, the bind helper's
 * callback and the RxBus handler, which set it, and by onClick, which reads it; once it is true,
 * the binding row ignores taps. Cache clearing deletes the app root folder on an io thread and
 * reports back on the main thread through a loading dialog and a toast. Logout clears stored and
 * in-memory user state and the WeChat authorisation, opens the login screen and finishes the
 * activities tracked by AppManager.
 */
package cn.evvonex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.paras.Constants;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.umeng.ThirdLoginHelper;
import cn.evvonex.utils.AppManager;
import cn.evvonex.utils.BindPhoneHelper;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DialogLoading;
import cn.evvonex.utils.FileUtils;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 项目名称：evvonex
 * 类描述：设置
 */
public class SettingActivity extends BaseTitleActivity {

    private static final String TAG = "SettingActivity";

    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * Set true by any of three paths: a non-empty stored phone at startup, the bind helper's
     * success callback, or a type-10 RxBus event; this class never sets it back to false.
     */
    private boolean isBindPhone;
    /**
     * Matched in onActivityResult, where a result with this code and a "phone" extra replaces the
     * displayed number.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 1;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getPageTitle() {
        return R.string.setUp;
    }

    @Override
    protected void afterCreate() {
        // Views must be bound before the phone and version are written below, otherwise mTvPhone
        // and mTvVersion are still null.
        ButterKnife.bind(this);

        // An empty or null phone leaves the row at its layout default and isBindPhone false, so
        // binding stays available.
        String phone = GlobalInfo.INSTANCE.getUserBean().getData().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            isBindPhone = true;
            mTvPhone.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
            mTvPhone.setText(phone);
        }
        mTvVersion.setText(getVersion());
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    /**
     * Static, so the timestamp is shared by every instance of this activity and outlives a single
     * screen.
     */
    private static long lastClickTime;

    /**
     * Returns true when fewer than FAST_CLICK_DELAY_TIME ms have passed since the previous call;
     * for example, calls at 5000 and 5600 return false and then true. The very first call compares
     * against 0 and returns false. lastClickTime is updated even on a rejected call, so taps every
     * 600 ms keep returning true.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bindIphone://手机号绑定

                // The bound check runs before isFastClick, so taps on an already-bound row never
                // move the click timestamp.
                if (isBindPhone) {
                    return;
                }

                if (isFastClick()) {
                    return;
                }

                // On success the callback marks the phone bound and applies the same grey styling
                // as afterCreate.
                new BindPhoneHelper<>(SettingActivity.this, true, true, new BindPhoneHelper.OnListener() {
                    @Override
                    public void bindPhoneSuccess(String phone, String accessToken) {
                        isBindPhone = true;
                        mTvPhone.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                        mTvPhone.setText(phone);
                    }
                }).openAuthPage(false);

                break;
            case R.id.rl_clearCache:
                CommonInputBuilderDialog commonInputBuilderDialog = new CommonInputBuilderDialog.Builder().showTitleBar(true).setShowLeftRightButton(true)
                        .setTitle("清除缓存")
                        .setExtraMsgDetail("清除历史下载安装包，提高手机运行速度")
                        .setCancelable(true).setLeftBtnName("取消清除")
                        .setRightBtnName("确定清除")
                        .setListener(new CommonInputBuilderDialog.OnInputClickListener() {

                            @Override
                            public void onInputConfirm(@NotNull String inputMsg, int type) {
                                Logger.d("onInputConfirm");

                                // The dialog is shown before the delete starts and is cancelled in
                                // onError or onComplete, whichever ends the stream.
                                DialogLoading.showDialog(SettingActivity.this);

                                Observable.create(new ObservableOnSubscribe<String>() {
                                    @Override
                                    public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                                        // Runs on an io thread because of subscribeOn. The emitter
                                        // never emits a value and only completes, so success
                                        // arrives through onComplete, and an exception thrown here
                                        // reaches onError.
                                        FileUtils.deleteFolderFile(Constants.PATH.ROOT_PATH);
                                        e.onComplete();
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<String>() {
                                            @Override
                                            public void onSubscribe(@NonNull Disposable d) {
                                                Logger.d("onSubscribe");
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                DialogLoading.cancelDialog();
                                                Logger.d("onNext");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                DialogLoading.cancelDialog();

                                                CommonUtils.showShortToast("清除失败");
                                                Logger.d("onError");
                                            }

                                            @Override
                                            public void onComplete() {
                                                DialogLoading.cancelDialog();

                                                CommonUtils.showShortToast("清除成功");
                                                Logger.d("onComplete");
                                            }
                                        });
                            }

                            @Override
                            public void onInputCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).create();
                commonInputBuilderDialog.show(getSupportFragmentManager(), "input-prompt");
                break;
            case R.id.rl_personalInfo:
                forward(PersonalInfoActivity.class);
                break;
            case R.id.tv_logout:
                // Persisted user info is cleared and global state is reset, so neither the stored
                // session nor the in-memory one survives logout.
                SPUtils.clearSPFromKey("yuelangame_userinfo");
                GlobalInfo.INSTANCE.reset();

                ThirdLoginHelper thirdLogin = new ThirdLoginHelper(SettingActivity.this);
                thirdLogin.deleteWeChatAuth();

                // The login screen is started before the tracked activities are finished, so the
                // app still has a screen to show once the back stack closes.
                forward(LoginActivity.class);
                AppManager.getAppManager().finishAllActivity();
                break;
        }
    }

    // 获取版本号
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // For example, versionName "1.2.0" with versionCode 12 gives "v1.2.0_12". Any failure
            // returns an empty string, which leaves the version label blank.
            return "v" + info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_BIND_PHONE:
                // A non-cancelled result that carries no Intent leaves the displayed number
                // unchanged.
                if (data == null) {
                    return;
                }
                String newPhone = data.getStringExtra("phone");
                // Only the text changes here; the grey colour and isBindPhone are left as they
                // were.
                mTvPhone.setText(newPhone);
                Logger.e(TAG + "获得手机：" + newPhone);
                break;
        }
    }

    @Override
    protected void registerEvent() {
        // The base class registers its events before this screen adds its own handler.
        super.registerEvent();

        addRxBusEvent(RxbusEvent.class, event -> {
            // 10: 手机号绑定成功
            if (event.getType() == 10) {
                isBindPhone = true;
                mTvPhone.setTextColor(getResources().getColor(R.color.gray_c2c2c2));
                // The payload is cast to String, so a type-10 event must carry the phone number as
                // its data, or the cast throws.
                mTvPhone.setText((String) event.getData());
            }
        });
    }
}
