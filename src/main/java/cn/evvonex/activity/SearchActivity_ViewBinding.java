/*
 * Looks up the search input, the search button, the history and result RecyclerViews and the
 * delete icon of SearchActivity, stores them in the activity's fields, and nulls all five on
 * unbind.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

/**
 * Assigns the search box, the history tags and the result list of SearchActivity. Every lookup is
 * required, so a missing view or one of another type throws during binding.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The whole decor view is the search root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup checks both the id and the class, so changing a view's type in the layout also
    // means changing the field type and the class passed here.
    target.mEtSearchContent = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearchContent'", EditText.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    target.mImgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'mImgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Once the first unbind has nulled target, a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a new binding needs a line in
    // both places.
    target.mEtSearchContent = null;
    target.mTvSearch = null;
    target.mRvHistory = null;
    target.mRvCommon = null;
    target.mImgDelete = null;
  }
}
