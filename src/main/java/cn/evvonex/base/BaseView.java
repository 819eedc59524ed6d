package cn.evvonex.base;

/**
 * MVP 中 View 层的公共回调
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void onErrorCode(BaseBean bean);
}
