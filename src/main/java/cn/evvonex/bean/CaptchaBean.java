package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Reply to a verification code request. Only its message is shown.
 */
public class CaptchaBean extends BaseResponseBean {
}
