package cn.evvonex.myInterface;

import cn.evvonex.base.BaseView;

/**
 * Game detail web page (GameDetailWebFragment): receives the download state of the game from
 * GameDetailWebPresenter and passes it on to the page.
 */
public interface GameDetailView extends BaseView {

    /**
     * @param schedule download progress in percent, 0-100
     */
    void downLoading(long schedule);

    void getInstallStatus(boolean installStatus);
}
