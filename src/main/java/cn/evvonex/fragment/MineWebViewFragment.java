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

import java.util.Calendar;

public class MineWebViewFragment extends BaseWebViewFragment implements BaseView {
    private final static String TAG = "MyWebViewFragment";

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();

        // Needs a signed-in user: getUserBean and getData must both be non-null. v is epoch
        // milliseconds divided by 60000, so it counts whole minutes and changes once a minute;
        // 180000 ms gives v=3.
        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
        updateExtraData(
                "https://static.h5game.example/apph5/my/index.html?v="
                        + Calendar.getInstance().getTimeInMillis() / 60000
                        + "&token=" + mUserBean.getData().getToken()
                        + "&tokenId=" + mUserBean.getData().getId());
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



}
