/*
 * Hosts a tabbed record screen with one child page and pull-to-refresh. initData binds the views,
 * fills the child list that getDataFragment hands to the base class, enables the tab layout and
 * selects the first tab. initView then wires the pull gesture to post an RxBus event. The spinner
 * is closed later through refresh(boolean), and the ButterKnife unbinder created in initData is
 * released in onDestroy.
 */
package cn.evvonex.fragment;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.listener.RefreshListener;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment implements RefreshListener {
    private Unbinder mUnbinder;
    /**
     * Child pages shown under the tabs, returned as-is by getDataFragment; initData adds the
     * single page before the first tab is selected.
     */
    private List<BaseFragment> baseFragments=new ArrayList<>();
    @BindView(R.id.srf_content)
    SmartRefreshLayout mSmartRefresh;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected CharSequence[] getTabTitles() {
        return CommonUtils.getResStringArray(R.array.fragment_record_tab_titles);
    }

    @Override
    protected void initData() {
        // Binding must happen before initView, which uses mSmartRefresh.
        mUnbinder= ButterKnife.bind(this,getLayout());
        baseFragments.add(new DuoYouAwardsRecordFragment());
        setTablayoutEnable();
        selectTabAt(0);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mSmartRefresh.setEnableRefresh(true);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull only broadcasts an event carrying 1; the spinner keeps turning until
                // something calls refresh on this fragment.
                RxBus.getInstance().post(new RxbusEvent<>(1));
            }
        });
    }

    @Override
    protected List<BaseFragment> getDataFragment() {
        return baseFragments;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    public void refresh(boolean isSuccess) {
        // Only a refresh that is in progress is finished, after a 200 ms delay, so a call with no
        // active pull does nothing; isSuccess is not consulted.
        if (mSmartRefresh.isRefreshing()){
            mSmartRefresh.finishRefresh(200);
            Logger.d("refreshing");
        }

    }
}
