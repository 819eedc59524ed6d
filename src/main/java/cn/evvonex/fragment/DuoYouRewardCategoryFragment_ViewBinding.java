/*
 * Fills the reward fragment's list and description fields from the inflated layout and nulls them
 * on unbind. The constructor must run before the fragment touches either view. unbind then lets go
 * of the fragment and may be called once only.
 */
package cn.evvonex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evvonex.R;

public class DuoYouRewardCategoryFragment_ViewBinding implements Unbinder {
    private DuoYouRewardCategoryFragment target;

    @UiThread
    public DuoYouRewardCategoryFragment_ViewBinding(DuoYouRewardCategoryFragment target, View source) {
        this.target = target;

        // Both lookups are required: a missing or mistyped view fails here instead of leaving a
        // null field for initView or initData.
        target.mRvMissionRewards = Utils.findRequiredViewAsType(source, R.id.rv_missionRewards, "field 'mRvMissionRewards'", RecyclerView.class);
        target.mCategoryDescription = Utils.findRequiredViewAsType(source, R.id.tv_categoryDescription, "field 'mCategoryDescription'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuoYouRewardCategoryFragment target = this.target;
        // The target is cleared before the fields, so a repeated unbind call throws rather than
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMissionRewards = null;
        target.mCategoryDescription = null;
    }
}
