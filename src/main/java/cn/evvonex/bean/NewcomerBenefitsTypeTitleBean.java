package cn.evvonex.bean;

import cn.evvonex.base.BaseNewComerBenefitsMultiItemBean;

/**
 * A section title of the newcomer benefits list. Its type is the row type: 2 above the received
 * rewards, 4 above the games this phone cannot take part in, 6 above the receive records.
 */
public class NewcomerBenefitsTypeTitleBean implements BaseNewComerBenefitsMultiItemBean {

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A title opens nothing.
     */
    @Override
    public long basePlatformId() {
        return 0;
    }

    /**
     * A title has no download, so the progress is dropped.
     */
    @Override
    public void setProgress(int progress) {
    }

    @Override
    public int getItemType() {
        return type;
    }
}
