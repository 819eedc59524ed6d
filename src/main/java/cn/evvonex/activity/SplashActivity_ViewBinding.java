package cn.evvonex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

/**
 * Assigns the splash logo and the ad container of SplashActivity. Every lookup is required, so a
 * missing view or one of another type throws during binding.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mImgLogoBg = Utils.findRequiredViewAsType(source, R.id.img_logo_bg, "field 'mImgLogoBg'", ImageView.class);
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgLogoBg = null;
    target.mSplashContainer = null;
  }
}
