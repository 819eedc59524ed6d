/*
 * Links RebindPhoneActivity's view fields to views in its layout by id and clears them again. The
 * two-argument constructor looks up each view under a given root and assigns it to the matching
 * field. The one-argument form uses the activity window's decor view as that root. unbind sets
 * every field to null and may run only once.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class RebindPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private RebindPhoneActivity target;

  @UiThread
  public RebindPhoneActivity_ViewBinding(RebindPhoneActivity target) {
    // The decor view contains all of the activity's content, so every id can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RebindPhoneActivity_ViewBinding(RebindPhoneActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class, and the message names the
    // field.
    target.mEdPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'mEdPhone'", EditText.class);
    target.mCaptcha = Utils.findRequiredViewAsType(source, R.id.ed_captcha, "field 'mCaptcha'", EditText.class);
    target.mSetPwd = Utils.findRequiredViewAsType(source, R.id.ed_set_pwd, "field 'mSetPwd'", EditText.class);
    target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.ed_confirm_pwd, "field 'mConfirmPwd'", EditText.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTvBeenPhone = Utils.findRequiredViewAsType(source, R.id.tv_been_bind_phone, "field 'mTvBeenPhone'", TextView.class);
    target.mTvGetCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_getCaptcha, "field 'mTvGetCaptcha'", TextView.class);
    target.mLLBeenPhone = Utils.findRequiredViewAsType(source, R.id.ll_been_phone, "field 'mLLBeenPhone'", LinearLayout.class);
    target.mLLBindPhone = Utils.findRequiredViewAsType(source, R.id.ll_bind_phone, "field 'mLLBindPhone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RebindPhoneActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdPhone = null;
    target.mCaptcha = null;
    target.mSetPwd = null;
    target.mConfirmPwd = null;
    target.mTvSubmit = null;
    target.mTvBeenPhone = null;
    target.mTvGetCaptcha = null;
    target.mLLBeenPhone = null;
    target.mLLBindPhone = null;
  }
}
