/*
 * Binds CommonProblemActivity's mExpand to the ExpandableListView with id expand. When no source
 * view is given, the lookup runs under the activity's decor view. A missing or wrongly typed view
 * makes construction throw, and unbind nulls both the field and the target, so calling it twice
 * throws IllegalStateException.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class CommonProblemActivity_ViewBinding implements Unbinder {
  private CommonProblemActivity target;

  @UiThread
  public CommonProblemActivity_ViewBinding(CommonProblemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonProblemActivity_ViewBinding(CommonProblemActivity target, View source) {
    this.target = target;

    target.mExpand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'mExpand'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonProblemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpand = null;
  }
}
