/*
 * Binds TaskProgressActivity's views for ButterKnife: the constructor finds each annotated view
 * under the given root and assigns it to the matching field, and unbind sets those fields back to
 * null. The parent binding handles the CommonTabVpActivity views first and is released last.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.base.CommonTabVpActivity_ViewBinding;
import cn.evvonex.widget.TextProgressBar;

public class TaskProgressActivity_ViewBinding extends CommonTabVpActivity_ViewBinding {
  private TaskProgressActivity target;

  @UiThread
  public TaskProgressActivity_ViewBinding(TaskProgressActivity target) {
    // Without an explicit root, views are searched in the window's decor view, which holds the
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskProgressActivity_ViewBinding(TaskProgressActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing from the
    // layout or is of another type.
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'mImgCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvApkSize = Utils.findRequiredViewAsType(source, R.id.tv_apkSize, "field 'mTvApkSize'", TextView.class);
    target.mTvBounty = Utils.findRequiredViewAsType(source, R.id.tv_bounty, "field 'mTvBounty'", TextView.class);
    target.mTvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mTvDays'", TextView.class);
    target.mLLDays = Utils.findRequiredViewAsType(source, R.id.ll_days, "field 'mLLDays'", LinearLayout.class);
    target.mLLDownloadTask = Utils.findRequiredViewAsType(source, R.id.ll_downloadTask, "field 'mLLDownloadTask'", LinearLayout.class);
    target.mTvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mTvDownload'", TextView.class);
    target.mPbProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progressBar, "field 'mPbProgressBar'", TextProgressBar.class);
    target.mTvClaimBonus = Utils.findRequiredViewAsType(source, R.id.tv_claimBonus, "field 'mTvClaimBonus'", TextView.class);
    target.mTvStartTask = Utils.findRequiredViewAsType(source, R.id.tv_startTask, "field 'mTvStartTask'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskProgressActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgCover = null;
    target.mTvName = null;
    target.mTvApkSize = null;
    target.mTvBounty = null;
    target.mTvDays = null;
    target.mLLDays = null;
    target.mLLDownloadTask = null;
    target.mTvDownload = null;
    target.mPbProgressBar = null;
    target.mTvClaimBonus = null;
    target.mTvStartTask = null;

    // This class's fields are cleared before the parent binding releases its own.
    super.unbind();
  }
}
