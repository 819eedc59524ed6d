/*
 * Loads the earning page into the base web view. The page URL carries the signed-in user's token
 * and id from GlobalInfo. The loading and error callbacks of BaseView do nothing here.
 */
package cn.evvonex.fragment;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;

import com.orhanobut.logger.Logger;

import java.util.Calendar;

public class EarnWebViewFragment extends BaseWebViewFragment implements BaseView {
    private static final String TAG = "EarnWebViewFragment";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
         // v is whole minutes since the epoch, so the URL changes at most once a minute; for
         // example, 120,000 ms gives v=2. getUserBean().getData() must be non-null at this point.
         String url ="https://static.app-host.example/apph5/zhuanqian/index.html?v=" + Calendar.getInstance().getTimeInMillis() / 60000L + "&token=" + mUserBean.getData().getToken() + "&tokenId=" + mUserBean.getData().getId();
        updateExtraData(url);
        // log without the query so the token stays out of the log
        Logger.d(TAG + url.substring(0, url.indexOf('?')));
    }

    @Override
    protected void initView() {
        super.initView();
        hideTitleBar();
        hideDivideLine();
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
    }


    /**
     * Loading and error notifications are accepted but ignored.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorCode(BaseBean bean) {

    }
}
