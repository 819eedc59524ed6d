/*
 * Fills the four view fields of NewcomerBenefitsFragment from its layout and clears them on
 * unbind. ButterKnife.bind in that fragment's initData creates this binding, and its onDestroy
 * unbinds it.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class NewcomerBenefitsFragment_ViewBinding implements Unbinder {
  private NewcomerBenefitsFragment target;

  @UiThread
  public NewcomerBenefitsFragment_ViewBinding(NewcomerBenefitsFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing under source or the view
    // has a different type.
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout_newcomer, "field 'mAppBar'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking and clearing the target first makes a repeated unbind throw rather than run twice.
    NewcomerBenefitsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCommon = null;
    target.imgBg = null;
    target.mSmartRefresh = null;
    target.mAppBar = null;
  }
}
