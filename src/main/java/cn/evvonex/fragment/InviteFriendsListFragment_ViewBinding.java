/*
 * Connects InviteFriendsListFragment to its view. The constructor looks up rv_common in the source
 * view and assigns it to the fragment's mRvCommon, failing when the view is absent or is not a
 * RecyclerView. unbind nulls both that field and the target, and a repeated call throws.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class InviteFriendsListFragment_ViewBinding implements Unbinder {
    private InviteFriendsListFragment target;

    @UiThread
    public InviteFriendsListFragment_ViewBinding(InviteFriendsListFragment target, View source) {
        this.target = target;

        target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriendsListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvCommon = null;
    }
}
