package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Reply of the user channel configuration request. No screen reads it beyond code and msg.
 */
public class QudaoConfigBean extends BaseResponseBean {
}
