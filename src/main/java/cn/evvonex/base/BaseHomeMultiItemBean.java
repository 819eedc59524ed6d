package cn.evvonex.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A game entry of the home lists. The item type picks the row layout; the three ids are what a
 * click passes on to the detail screen.
 */
public interface BaseHomeMultiItemBean extends MultiItemEntity {

    long basePlatformId();

    int baseActivityId();

    int platformtype();
}
