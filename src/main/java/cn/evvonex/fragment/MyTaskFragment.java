/*
 * Fragment that only shows the fragment_my_task layout with the base title bar and divider hidden;
 * it has no presenter and loads no data.
 */
package cn.evvonex.fragment;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;

public class MyTaskFragment extends BaseFragment{

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        hideTitleBar();
        hideDivideLine();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_task;
    }
}
