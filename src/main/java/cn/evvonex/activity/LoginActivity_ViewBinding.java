/*
 * Fills LoginActivity's nine view fields with views looked up by id under a root view, and clears
 * them all again in unbind. The one-argument constructor uses the window's decor view as that
 * root. findRequiredViewAsType throws when an id is missing or its view is not of the requested
 * class, so a mismatched layout fails at construction rather than on first use.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view holds the activity's whole content, so every id in the layout set by the
    // activity is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when the lookup fails.
    target.mTvMethodTitle = Utils.findRequiredViewAsType(source, R.id.tv_method_title, "field 'mTvMethodTitle'", TextView.class);
    target.mTvMethodSwitch = Utils.findRequiredViewAsType(source, R.id.tv_method_switch, "field 'mTvMethodSwitch'", TextView.class);
    target.mLlPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLlPhone'", LinearLayout.class);
    target.mImgWeixin = Utils.findRequiredViewAsType(source, R.id.img_wexin, "field 'mImgWeixin'", ImageView.class);
    target.mBtnPhoneLogin = Utils.findRequiredViewAsType(source, R.id.btn_phone_login, "field 'mBtnPhoneLogin'", Button.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mTvUsername'", TextView.class);
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mTvPassword'", TextView.class);
    target.mTvUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_userAgreement, "field 'mTvUserAgreement'", TextView.class);
    target.mCbUserAgreement = Utils.findRequiredViewAsType(source, R.id.cb_userAgreement, "field 'mCbUserAgreement'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first call clears target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMethodTitle = null;
    target.mTvMethodSwitch = null;
    target.mLlPhone = null;
    target.mImgWeixin = null;
    target.mBtnPhoneLogin = null;
    target.mTvUsername = null;
    target.mTvPassword = null;
    target.mTvUserAgreement = null;
    target.mCbUserAgreement = null;
  }
}
