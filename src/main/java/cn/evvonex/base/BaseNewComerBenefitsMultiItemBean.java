package cn.evvonex.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the newcomer benefits list: games (types 1, 3, 5), section titles (2, 4, 6) and
 * receive records (7).
 */
public interface BaseNewComerBenefitsMultiItemBean extends MultiItemEntity {

    /**
     * Platform id opened by a click on the row.
     */
    long basePlatformId();

    /**
     * Download progress in percent, 0 to 100. Rows without a download ignore it.
     */
    void setProgress(int progress);
}
