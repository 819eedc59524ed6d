package cn.evvonex.myInterface;

import cn.evvonex.base.BaseView;

/**
 * Game detail web page (GameDetailWebFragment): receives the download state of the game from
 * GameDetailWebPresenter and passes it on to the page.
 */
public interface GameDetailView extends BaseView {

    /**
     * @param percent download progress in percent, 0-100
     */
    void downLoading(long percent);

    void getInstallStatus(boolean installStatus);
}
