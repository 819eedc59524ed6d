/*
 * Butter Knife view binding for HomeFragment: the constructor looks up five views in source and
 * stores them in the fragment's fields, and unbind later sets those same fields back to null.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * Binds the banner, search bar, app bar and refresh layout of HomeFragment. Every lookup is
 * required, so a missing view or one of another type throws during binding.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // The quoted field name goes only into the message of the exception thrown when the view
    // cannot be bound.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mEtSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearchContent'", EditText.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBar'", AppBarLayout.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding is allowed once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the binding keeps no reference to the fragment, and the nulled fields let the
    // fragment drop its views.
    this.target = null;

    target.mBanner = null;
    target.mRlSearch = null;
    target.mEtSearchContent = null;
    target.mAppBar = null;
    target.mSmartRefresh = null;
  }
}
