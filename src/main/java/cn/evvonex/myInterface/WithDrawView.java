package cn.evvonex.myInterface;

import cn.evvonex.base.BaseView;

/**
 * Withdrawal web page (WithDrawWebFragment): receives the Alipay account bound through
 * WithDrawWebPresenter.authV2.
 */
public interface WithDrawView extends BaseView {

    /**
     * @param userid     Alipay user id of the authorised account
     * @param callbackId id of the page's JSBridge call to answer
     */
    void alipayUserId(String userid, long callbackId);
}
