/*
 * Binds DuoYouParticipationRecordActivity's RecyclerView (rv_common) and SmartRefreshLayout
 * (srf_content) fields to views found under a source view, which defaults to the activity's decor
 * view. Each lookup is required, so a missing id or a wrong type throws during construction.
 * unbind clears both fields and the stored target, and a second call throws IllegalStateException
 * instead of clearing again.
 */
package cn.evvonex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DuoYouParticipationRecordActivity_ViewBinding implements Unbinder {
  private DuoYouParticipationRecordActivity target;

  @UiThread
  public DuoYouParticipationRecordActivity_ViewBinding(DuoYouParticipationRecordActivity target) {
    // The decor view contains these views only after the layout has been inflated, so binding must
    // follow it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DuoYouParticipationRecordActivity_ViewBinding(DuoYouParticipationRecordActivity target,
      View source) {
    this.target = target;

    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuoYouParticipationRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCommon = null;
    target.mSmartRefresh = null;
  }
}
