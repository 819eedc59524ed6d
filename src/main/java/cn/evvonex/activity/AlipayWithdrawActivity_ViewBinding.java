/*
 * Binds the withdrawal screen's views: the constructor looks up each annotated view under a root
 * view and assigns it to the matching activity field, and unbind clears those fields again.
 * ButterKnife.bind(this) in the activity creates this binding, so it must run before any of these
 * fields is read.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AlipayWithdrawActivity_ViewBinding implements Unbinder {
  private AlipayWithdrawActivity target;

  @UiThread
  public AlipayWithdrawActivity_ViewBinding(AlipayWithdrawActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlipayWithdrawActivity_ViewBinding(AlipayWithdrawActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mTvName'", TextView.class);
    target.mTvAlipayAccount = Utils.findRequiredViewAsType(source, R.id.et_alipayAccount, "field 'mTvAlipayAccount'", TextView.class);
    target.mTvEmergencyCall = Utils.findRequiredViewAsType(source, R.id.et_emergencyCall, "field 'mTvEmergencyCall'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvRewardDetail = Utils.findRequiredViewAsType(source, R.id.tv_rewardDetail, "field 'tvRewardDetail'", TextView.class);
    target.tvWithdrawalAmount = Utils.findRequiredViewAsType(source, R.id.et_withdrawalAmount, "field 'tvWithdrawalAmount'", TextView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlipayWithdrawActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.mRvCommon = null;
    target.mTvSubmit = null;
    target.mTvBalance = null;
    target.mTvName = null;
    target.mTvAlipayAccount = null;
    target.mTvEmergencyCall = null;
    target.imgCover = null;
    target.tvNotice = null;
    target.tvRemark = null;
    target.tvRewardDetail = null;
    target.tvWithdrawalAmount = null;
    target.mSmartRefresh = null;
  }
}
