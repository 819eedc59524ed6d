/*
 * A single-method callback from a child page to its parent.
 */
package cn.evvonex.listener;

/**
 * 子页面加载结束后通知父页面（结束下拉刷新），isSuccess 表示是否加载成功
 */
public interface RefreshListener {

    void refresh(boolean isSuccess);
}
