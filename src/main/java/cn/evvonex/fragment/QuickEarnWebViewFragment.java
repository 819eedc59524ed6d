/*
 * Web-view fragment with no presenter: initView hides the base title bar and divider line, and
 * initData hands the base class a page URL carrying the signed-in user's token and id.
 */
package cn.evvonex.fragment;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;

import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class QuickEarnWebViewFragment extends BaseWebViewFragment implements BaseView {
    private final static String TAG = "QuickEarnWebViewFragment";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();

        // Needs a signed-in user whose data is non-null. v counts whole minutes since the epoch,
        // so the URL changes once a minute; 300000 ms gives v=5.
        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
        String url =  "https://static.h5game.example/apph5/kuaizhuan/index.html"
                + "?v=" + Calendar.getInstance().getTimeInMillis() / 60000
                + "&token=" + mUserBean.getData().getToken()
                + "&tokenId=" + mUserBean.getData().getId();
        updateExtraData(url);
        Logger.d(TAG + " updateExtraData");

    }

    @Override
    protected void initView() {
        super.initView();

        hideTitleBar();
        hideDivideLine();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean baseBean) {

    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
    }

}
