package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Whether the user may switch to another channel for a game (and the reply to the switch).
 */
public class CanChangeQudaoBean extends BaseResponseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
