package cn.evvonex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.widget.MainNavigateTabBar;

/**
 * Assigns the bottom tab bar of MainActivity. Every lookup is required, so a missing view or one of
 * another type throws during binding.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mMainNavigateTabBar = Utils.findRequiredViewAsType(source, R.id.mainTabBar, "field 'mMainNavigateTabBar'", MainNavigateTabBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainNavigateTabBar = null;
  }
}
