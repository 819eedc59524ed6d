/*
 * Binds the two views an AllGamesFragment needs, a RecyclerView and a SmartRefreshLayout, from an
 * inflated layout into its fields, and clears both fields again through unbind.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class AllGamesFragment_ViewBinding implements Unbinder {
  private AllGamesFragment target;

  @UiThread
  public AllGamesFragment_ViewBinding(AllGamesFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if source has no view with that id,
    // or the view there is of another type.
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllGamesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCommon = null;
    target.mSmartRefresh = null;
  }
}
