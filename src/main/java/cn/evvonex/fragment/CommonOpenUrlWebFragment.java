package cn.evvonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseView;
import cn.evvonex.presenter.CommonOpenUrlWebPresenter;

/**
 * Web page opened by the page's JS openURL (BaseWebViewActivity page 4, extra key_openurl). Its
 * presenter answers the page's photograph / photoAlbum requests.
 */
public class CommonOpenUrlWebFragment extends BaseWebViewFragment implements BaseView {
    private static final String TAG = "CommonOpenUrlWebFragment";

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new CommonOpenUrlWebPresenter(this, this);
    }

    public static CommonOpenUrlWebFragment newInstance(String url) {
        CommonOpenUrlWebFragment fragment = new CommonOpenUrlWebFragment();
        Bundle args = new Bundle();
        // openURL puts the page's raw paramJson ({, ", spaces) into the query; those are escaped
        // here because the URL goes through java.net.URI before it is loaded. Characters that
        // are legal in a URL, and %-escapes already present, are kept.
        args.putString(GET_URL, url == null ? null : Uri.encode(url, ":/?#@!$&'()*+,;=%-._~"));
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED && presenter != null) {
            ((CommonOpenUrlWebPresenter) presenter).onActivityResult(requestCode, data);
        }
    }
}
