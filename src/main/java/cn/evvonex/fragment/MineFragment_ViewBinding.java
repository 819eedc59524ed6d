/*
 * Binds views from the mine layout to twenty fields of MineFragment and later clears them. The
 * constructor looks up each id under the given root view and stores the typed view straight into
 * the fragment's field. unbind then sets every one of those same fields back to null. The two
 * calls pair one to one: a binding can be unbound once, and after that the fields hold no views.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.widget.SettingItemArrow;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields get filled. unbind sets this to null, which marks the binding as
   * spent.
   */
  private MineFragment target;

  /**
   * findRequiredViewAsType throws an exception naming the quoted field when an id is missing under
   * source or its view has a different type. A layout change that drops or retypes one of these
   * ids therefore fails at bind time instead of leaving a null field.
   */
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.img_headPortrait, "field 'mHeadImg'", ImageView.class);
    target.mRlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_userinfo, "field 'mRlUserInfo'", RelativeLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    target.mTvWithdrawal = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal, "field 'mTvWithdrawal'", TextView.class);
    target.mDtWithdraw = Utils.findRequiredViewAsType(source, R.id.dt_my_withdraw, "field 'mDtWithdraw'", TextView.class);
    target.mDTaskRecord = Utils.findRequiredViewAsType(source, R.id.dt_task_record, "field 'mDTaskRecord'", TextView.class);
    target.mTvTotalGold = Utils.findRequiredViewAsType(source, R.id.tv_totalGold, "field 'mTvTotalGold'", TextView.class);
    target.mTvAboutRmb = Utils.findRequiredViewAsType(source, R.id.tv_about_rmb, "field 'mTvAboutRmb'", TextView.class);
    target.mTvClickToCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_clickToCheckIn, "field 'mTvClickToCheckIn'", TextView.class);
    target.mTvVipCentre = Utils.findRequiredViewAsType(source, R.id.dt_vipCentre, "field 'mTvVipCentre'", TextView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mSettingItemArrow = Utils.findRequiredViewAsType(source, R.id.si_common_problem, "field 'mSettingItemArrow'", SettingItemArrow.class);
    target.mFeedback = Utils.findRequiredViewAsType(source, R.id.si_feedback, "field 'mFeedback'", SettingItemArrow.class);
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.mQQ = Utils.findRequiredViewAsType(source, R.id.si_common_qq, "field 'mQQ'", SettingItemArrow.class);
    target.mWX = Utils.findRequiredViewAsType(source, R.id.si_common_wx, "field 'mWX'", SettingItemArrow.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.si_common_userAgreement, "field 'mUserAgreement'", SettingItemArrow.class);
    target.mSiStatistics = Utils.findRequiredViewAsType(source, R.id.si_statistics, "field 'mSiStatistics'", SettingItemArrow.class);
    // Stored as a plain View, so only the id has to be present; its type is not checked.
    target.mViewStatistics = Utils.findRequiredView(source, R.id.view_statistics, "field 'mViewStatistics'");
  }

  /**
   * Reads the target and clears it before touching any field. A second call then finds null and
   * throws instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view tree; any later use of
    // these fields hits a null reference.
    target.mHeadImg = null;
    target.mRlUserInfo = null;
    target.mTvName = null;
    target.mTvId = null;
    target.mTvWithdrawal = null;
    target.mDtWithdraw = null;
    target.mDTaskRecord = null;
    target.mTvTotalGold = null;
    target.mTvAboutRmb = null;
    target.mTvClickToCheckIn = null;
    target.mTvVipCentre = null;
    target.mSmartRefresh = null;
    target.mSettingItemArrow = null;
    target.mFeedback = null;
    target.mRvCommon = null;
    target.mQQ = null;
    target.mWX = null;
    target.mUserAgreement = null;
    target.mSiStatistics = null;
    target.mViewStatistics = null;
  }
}
