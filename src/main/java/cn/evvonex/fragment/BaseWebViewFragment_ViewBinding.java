/*
 * Fills a BaseWebViewFragment's web view, frame container, refresh layout and refresh text fields
 * from an inflated view, and nulls all four in unbind so the fragment no longer holds them.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.WebView;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
  private BaseWebViewFragment target;

  @UiThread
  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    // The WebView type here is the one imported from com.tencent.smtt.sdk, not android.webkit, so
    // the view with id wv_fragment in the layout must be of that class.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_fragment, "field 'mWebView'", WebView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_wb_container, "field 'flContainer'", FrameLayout.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.srf_content, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'mTvRefresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewFragment target = this.target;
    // unbind works once: the first call drops target, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.flContainer = null;
    target.mSmartRefresh = null;
    target.mTvRefresh = null;
  }
}
