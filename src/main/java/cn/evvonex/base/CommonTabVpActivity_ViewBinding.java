/*
 * Fills the two view fields of CommonTabVpActivity, the TabLayout and the MyViewPager, by id from
 * a view tree, and clears them again in unbind.
 */
package cn.evvonex.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.widget.MyViewPager;

import com.google.android.material.tabs.TabLayout;

public class CommonTabVpActivity_ViewBinding implements Unbinder {
    private CommonTabVpActivity target;

    @UiThread
    public CommonTabVpActivity_ViewBinding(CommonTabVpActivity target) {
        // Uses the window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonTabVpActivity_ViewBinding(CommonTabVpActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has another type, and the quoted
        // field name is used in that error.
        target.mCommonTl = Utils.findRequiredViewAsType(source, R.id.tl_common, "field 'mCommonTl'", TabLayout.class);
        target.mCommonVp = Utils.findRequiredViewAsType(source, R.id.vp_common, "field 'mCommonVp'", MyViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonTabVpActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTl = null;
        target.mCommonVp = null;
    }
}
