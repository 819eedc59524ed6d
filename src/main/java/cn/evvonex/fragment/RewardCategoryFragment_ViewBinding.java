/*
 * Binds RewardCategoryFragment's mission list and description text from the inflated view, and
 * nulls both on unbind. Both ids are required, so a layout missing either view, or holding the
 * wrong type, fails at bind time. The target field is cleared first, so a second unbind throws
 * IllegalStateException instead of running again.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class RewardCategoryFragment_ViewBinding implements Unbinder {
  private RewardCategoryFragment target;

  @UiThread
  public RewardCategoryFragment_ViewBinding(RewardCategoryFragment target, View source) {
    this.target = target;

    target.mRvMissionRewards = Utils.findRequiredViewAsType(source, R.id.rv_missionRewards, "field 'mRvMissionRewards'", RecyclerView.class);
    target.mCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tv_categoryDescription, "field 'mCategoryDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMissionRewards = null;
    target.mCategoryDescription = null;
  }
}
