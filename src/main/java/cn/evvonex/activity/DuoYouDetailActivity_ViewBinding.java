/*
 * Attaches the views of DuoYouDetailActivity's detail screen to its fields by id: a cover image,
 * text fields, layout sections, a TextProgressBar, a SmartRefreshLayout and a bottom
 * RelativeLayout. These are bound on top of the views handled by CommonTabVpActivity_ViewBinding.
 * Construction runs the parent binding first and then this class's lookups, and unbind reverses
 * the order by clearing this class's fields before the parent's. Every lookup is required, so the
 * layout must contain each id with a matching view type or construction throws.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.base.CommonTabVpActivity_ViewBinding;
import cn.evvonex.widget.TextProgressBar;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class DuoYouDetailActivity_ViewBinding extends CommonTabVpActivity_ViewBinding {
  private DuoYouDetailActivity target;

  @UiThread
  public DuoYouDetailActivity_ViewBinding(DuoYouDetailActivity target) {
    // Without an explicit source, views are searched under the window's decor view, so this must
    // run after the layout is inflated or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DuoYouDetailActivity_ViewBinding(DuoYouDetailActivity target, View source) {
    // The parent constructor binds the inherited fields from the same source view before this
    // class stores its own reference.
    super(target, source);

    // This class keeps its own target reference, separate from the parent's, so it can detect a
    // repeated unbind on its own.
    this.target = target;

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
    target.mTvTrialTips = Utils.findRequiredViewAsType(source, R.id.tv_trialTips, "field 'mTvTrialTips'", TextView.class);
    target.mTvUnregistered = Utils.findRequiredViewAsType(source, R.id.tv_unregistered, "field 'mTvUnregistered'", TextView.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
    target.mTvChangeChannel = Utils.findRequiredViewAsType(source, R.id.tv_selfgame_changeChannel, "field 'mTvChangeChannel'", TextView.class);
    target.mLlUnregistered = Utils.findRequiredViewAsType(source, R.id.ll_unregistered, "field 'mLlUnregistered'", LinearLayout.class);
    target.mLlGameAccountInfo = Utils.findRequiredViewAsType(source, R.id.ll_gameAccountInfo, "field 'mLlGameAccountInfo'", LinearLayout.class);
    target.mLlChangeChannel = Utils.findRequiredViewAsType(source, R.id.ll_selfgame_changeChannel, "field 'mLlChangeChannel'", LinearLayout.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DuoYouDetailActivity target = this.target;
    // A null target means unbind already ran, and throwing here stops the fields from being
    // cleared twice and super.unbind from running again.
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
    target.mTvTrialTips = null;
    target.mTvUnregistered = null;
    target.mTvRefresh = null;
    target.mTvChangeChannel = null;
    target.mLlUnregistered = null;
    target.mLlGameAccountInfo = null;
    target.mLlChangeChannel = null;
    target.mSmartRefresh = null;
    target.mRlBottom = null;

    // Parent fields are released last, after this class has cleared its own views.
    super.unbind();
  }
}
