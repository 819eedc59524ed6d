/*
 * Shows the user's exchange orders as a list that loads more pages as the user scrolls.
 * afterCreate builds an adapter over the list field, registers the load-more listener and requests
 * page 0. Each response goes to refreshData, which replaces the rows for page 0, appends them for
 * later pages, or ends paging when a page comes back empty. The page field is shared by the
 * listener, which raises it before each request, and by the error path, which lowers it again.
 */
package cn.evvonex.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 兑换历史订单
 */
public class ExchangeHistoryActivity extends BaseTitleActivity {
    private static final String TAG = "ExchangeHistoryActivity：";

    @BindView(R.id.rv_common)
    RecyclerView mRvCommon;
    private BaseRVAdapter mAdapter;
    private List<ExchangeHistoryBean.Data> list = new ArrayList<>();
    /**
     * Zero-based number of the page last requested; refreshData replaces the rows only while it is
     * 0 and appends them otherwise.
     */
    private int page = 0;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.common_rv;
    }

    @Override
    protected int getPageTitle() {
        return R.string.my_withdrawal;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        mAdapter = new BaseRVAdapter<ExchangeHistoryBean.Data, BaseViewHolder>(R.layout.item_exchange_history, list) {
            // Type 10 maps to the WeChat label and 20 to the Alipay label; status 0, 1 and 2 map
            // to the in-review, success and failure labels. Any other type or status sets no text
            // on that view.
            @Override
            protected void convert(BaseViewHolder mHolder, ExchangeHistoryBean.Data bean) {
                //订单号
                mHolder.setText(R.id.tv_order, String.format("%s", bean.getOrderId()));
                //兑换方式
                if (bean.getType() == 10)
                    mHolder.setText(R.id.tv_method, "" + "微信");
                else if (bean.getType() == 20)
                    mHolder.setText(R.id.tv_method, "" + "支付宝");
                //兑换金额
                mHolder.setTextColor(R.id.tv_amounts, CommonUtils.getResource().getColor(R.color.red_price));
                mHolder.setText(R.id.tv_amounts, CommonUtils.getMoneyString(bean.getMoney(), true, false));
                //兑换进度
                if (bean.getStatus() == 0)
                    mHolder.setText(R.id.tv_status, "审批中");
                else if (bean.getStatus() == 1)
                    mHolder.setText(R.id.tv_status, "提款成功");
                else if (bean.getStatus() == 2)
                    mHolder.setText(R.id.tv_status, "提款失败");
                // The creation time is shown exactly as the server returned it.
                mHolder.setText(R.id.tv_time, bean.getCreateTime());
            }
        };
        mRvCommon.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.divider_color)
                .size(1)
                .build());
        mRvCommon.setLayoutManager(new LinearLayoutManager(CommonUtils.getContext()));
        mRvCommon.setAdapter(mAdapter);
        scrollLoadMoreData();
        exchangeHistory(page);
    }

    /**
     * 兑换历史记录
     *
     * @param page
     */
    private void exchangeHistory(int page) {
        // Sends the token, the user id twice and the requested page, and registers the
        // subscription with addDisposable. The reply arrives in onSuccess or onError.
        addDisposable(ServiceFactory.getApiService().exchangeHistory(GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId(), GlobalInfo.INSTANCE.getUserBean().getData().getId(), page), new BaseObserver<ExchangeHistoryBean>(false) {
            @Override
            public void onSuccess(ExchangeHistoryBean o) {
                Logger.d(TAG + "alipayWithdraw:onSuccess:" + o.getMsg());
                // Only the data list is passed on; the message is just logged.
                refreshData(o.getData());
            }

            @Override
            public void onError(int code, String msg) {
                // Back to the page before the failed one, so a retry asks for it again.
                ExchangeHistoryActivity.this.page = page - 1;
                // Marks this load as failed, so the load-more module can fire onLoadMore again.
                // For example, if page 2 fails, page drops to 1 and the next onLoadMore raises it
                // back to 2.
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    private void scrollLoadMoreData() {
        // Lets load-more fire even when page 0 does not fill the screen. A short first page
        // therefore still leads to a request for page 1, and an empty reply to that request ends
        // paging.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 500 ms on the RecyclerView's queue, then raises page and requests it.
                mRvCommon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        exchangeHistory(page);
                    }
                }, 500);
            }
        });
    }


    private void refreshData(List<ExchangeHistoryBean.Data> o) {
        if (o.size() <= 0) {
            // An empty page stops further load-more calls and leaves the existing rows in place.
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            if (page == 0) {
                // Page 0 replaces every row and later pages append. Page must therefore be 0 only
                // for the first load.
                mAdapter.setNewData(o);
            } else {
                mAdapter.addData(o);
            }
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

    }
}
