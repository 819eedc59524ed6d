/*
 * Connects ChangeNicknameActivity's nickname field to the view with id newNickName_edt and later
 * releases it. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType throws if the id is absent or the view is not an EditText. unbind clears
 * the field and the stored target, so a second call throws IllegalStateException.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class ChangeNicknameActivity_ViewBinding implements Unbinder {
  private ChangeNicknameActivity target;

  @UiThread
  public ChangeNicknameActivity_ViewBinding(ChangeNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNicknameActivity_ViewBinding(ChangeNicknameActivity target, View source) {
    this.target = target;

    target.mNewNickNameEdt = Utils.findRequiredViewAsType(source, R.id.newNickName_edt, "field 'mNewNickNameEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewNickNameEdt = null;
  }
}
