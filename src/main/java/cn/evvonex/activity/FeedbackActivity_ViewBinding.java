package cn.evvonex.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

/**
 * Assigns the feedback input of FeedbackActivity. Every lookup is required, so a missing view or
 * one of another type throws during binding.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.mFeedbackContent = Utils.findRequiredViewAsType(source, R.id.edt_feedback_msg, "field 'mFeedbackContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackContent = null;
  }
}
