package cn.evvonex.presenter;

import cn.evvonex.base.BaseView;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;

/**
 * Pages opened by URL (JS openURL) can ask for a picture: it is taken with the camera
 * (photograph) or picked from the album (photoAlbum), compressed, uploaded, and its URL handed to
 * the page's JS callback, as on the quick-earn detail page.
 */
public class CommonOpenUrlWebPresenter extends QuickEarnDetailWebPresenter {

    public CommonOpenUrlWebPresenter(BaseView baseView, CommonOpenUrlWebFragment fragment) {
        super(baseView, fragment);
    }
}
