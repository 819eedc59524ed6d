/*
 * Connects InviteFriendsIncomeListFragment to its layout. The constructor finds rv_common in the
 * given view and stores it in the fragment's mRvCommon, failing if that view is missing or is not
 * a RecyclerView. unbind clears that field and the stored target, so a second call throws.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class InviteFriendsIncomeListFragment_ViewBinding implements Unbinder {
    private InviteFriendsIncomeListFragment target;

    @UiThread
    public InviteFriendsIncomeListFragment_ViewBinding(InviteFriendsIncomeListFragment target, View source) {
        this.target = target;

        target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriendsIncomeListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCommon = null;
    }
}
