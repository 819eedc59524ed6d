package cn.evvonex.listener;

/**
 * 切换首页 Tab 的回调，由宿主 Activity 实现
 */
public interface FragmentSwitchListener {

    void switchToFragment(Class target);
}
