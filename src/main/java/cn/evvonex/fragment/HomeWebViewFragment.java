/*
 * Loads the home web page for the signed-in user and connects it to HomeWebViewPresenter. initData
 * builds the URL and asks the presenter to enforce phone binding. RxBus events about sign-in
 * rewards and refreshes are passed on to the presenter. The factories put either an Intent or a
 * fixed URL string under GET_INTENT.
 */
package cn.evvonex.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.HomeWebViewPresenter;

import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class HomeWebViewFragment extends BaseWebViewFragment implements BaseView {
    private static final String TAG = "HomeWebViewFragment";

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new HomeWebViewPresenter(this, this);
    }

    @Override
    protected void initData() {
        super.initData();
        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
        // The URL carries the minute count since the epoch as v, plus the user's token and id. The
        // presenter call comes after the page URL is set.
        updateExtraData("https://static.app-host.example/apph5/home/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000L + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId());
        ((HomeWebViewPresenter) presenter).forceBindingPhone();
    }

    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }

    public static HomeWebViewFragment newInstance(Intent intent) {
        HomeWebViewFragment fragment = new HomeWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(GET_INTENT, intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A String is stored here under GET_INTENT, the same key the other overload uses for a
     * Parcelable Intent, and the URL's v value is left empty.
     */
    public static HomeWebViewFragment newInstance() {
        HomeWebViewFragment fragment = new HomeWebViewFragment();
        Bundle args = new Bundle();
        args.putString(GET_INTENT, "http://static.app-host.example/apph5/home/index.html?v=");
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
        // Sign-reward beans go to updateSign. Every RxbusEvent, whatever its type, goes to
        // signSuccess, because no type is filtered here.
        addRxBusEvent(VideoSignRewardsBean.class, signInDataBean -> ((HomeWebViewPresenter) presenter).updateSign(signInDataBean));
        addRxBusEvent(RxbusEvent.class, refreshEvent -> {
            ((HomeWebViewPresenter) presenter).signSuccess(refreshEvent);
            Logger.d(TAG + "signSuccessAnimation --> RefreshEvent ");
        });
    }
}
