/*
 * Web-view fragment for a detail page chosen by an id and a type. newInstance builds the page URL
 * from the signed-in user's token and id plus those two values, and stores it in the arguments
 * under GET_URL. A QuickEarnDetailWebPresenter backs the fragment, and activity results other than
 * a cancel are passed on to it.
 */
package cn.evvonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.QuickEarnDetailWebPresenter;

import java.util.Calendar;

public class QuickEarnDetailWebFragment extends BaseWebViewFragment implements BaseView {
    private final static String TAG = "GameDetailWebFragment";

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new QuickEarnDetailWebPresenter(this,this);
    }

    /**
     * @param platformKzId 申请的kz游戏id
     * @param platformKzType kz游戏类型
     */
    public static QuickEarnDetailWebFragment newInstance(String platformKzId,int platformKzType){
        QuickEarnDetailWebFragment fragment = new QuickEarnDetailWebFragment();
        Bundle bundle = new Bundle();
        UserBean mUserBean = GlobalInfo.INSTANCE.getUserBean();
        // The URL is fixed when the fragment is created, so v and the token are the ones current
        // at that moment. v is epoch milliseconds divided by 60000; 120000 ms gives v=2.
        String url = "https://static.h5game.example/apph5/kzDetail/index.html"
                + "?v=" + Calendar.getInstance().getTimeInMillis() / 60000
                + "&token=" + mUserBean.getData().getToken()
                + "&tokenId=" + mUserBean.getData().getId()
                +"&platformKzId=" + platformKzId
                +"&platformKzType=" + platformKzType;

        bundle.putString(GET_URL, url);

        fragment.setArguments(bundle);

        return fragment;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped. Any other result passes only the request code and the
        // intent to the presenter, not the result code.
        if (resultCode != Activity.RESULT_CANCELED) {
            ((QuickEarnDetailWebPresenter) presenter).onActivityResult(requestCode, data);
        }
    }
}
