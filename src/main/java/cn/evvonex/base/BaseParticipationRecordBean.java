package cn.evvonex.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One participation record row, whatever platform it comes from.
 */
public interface BaseParticipationRecordBean extends MultiItemEntity {

    long basePlatformId();

    int baseActivityId();

    String title();

    String icon();

    double income();

    double totalMoney();

    int qishu();

    int endDay();

    int lineStatus();

    int platformtype();
}
