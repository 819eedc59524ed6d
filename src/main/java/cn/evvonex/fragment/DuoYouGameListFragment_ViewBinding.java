/*
 * Binds the fragment's RecyclerView field from an inflated layout and clears it again on unbind,
 * following ButterKnife's Unbinder contract.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class DuoYouGameListFragment_ViewBinding implements Unbinder {
    private DuoYouGameListFragment target;

    @UiThread
    public DuoYouGameListFragment_ViewBinding(DuoYouGameListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when rv_common is missing from the source view or has
        // another type, so the field is never left silently null.
        target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuoYouGameListFragment target = this.target;
        // Only the first unbind clears the field; because target is nulled here, a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCommon = null;
    }
}
