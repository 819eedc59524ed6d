package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Reply of the task ranking request. No screen reads it beyond code and msg; the leaderboard is
 * shown from GameDetailInfoBean.TaskEntry instead.
 */
public class LeaderboardBean extends BaseResponseBean {
}
