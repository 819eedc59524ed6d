/*
 * Hosts two tabbed pages, all games and the user's tasks. Tab titles come from a string array
 * resource, and getDataFragment hands back the same list that initData fills.
 */
package cn.evvonex.fragment;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EarnHighFragment extends BaseFragment {

    private List<BaseFragment> baseFragments = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_earn_high;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return CommonUtils.getResStringArray(R.array.fragment_earnHigh_tab_titles);
    }

    @Override
    protected void initData() {
        // Both pages are added before the tab layout is enabled and tab 0 is selected, so the list
        // is populated at that point.
        baseFragments.add(new AllGamesFragment());
        baseFragments.add(new MyTaskFragment());
        setTablayoutEnable();
        selectTabAt(0);
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        return baseFragments;
    }

    @Override
    protected void initView() {
        // The back icon and divider are hidden, while the title bar stays shown.
        hideBackIcon();
        hideDivideLine();
    }
}
