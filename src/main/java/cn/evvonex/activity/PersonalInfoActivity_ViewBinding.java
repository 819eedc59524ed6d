/*
 * Looks up the four profile TextViews of PersonalInfoActivity in a view tree, stores them in the
 * activity's fields, and clears those fields again on unbind.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

/**
 * Assigns the profile fields of PersonalInfoActivity. Every lookup is required, so a missing view
 * or one of another type throws during binding.
 */
public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // This constructor searches the activity's whole decor view, so it has to run after the
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A binding can be cleared once only: the first call nulls target, and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views of a layout it no longer uses.
    target.mTvName = null;
    target.mTvSex = null;
    target.mTvJob = null;
    target.mTvDate = null;
  }
}
