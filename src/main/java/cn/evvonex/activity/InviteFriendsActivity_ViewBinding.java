/*
 * Binds the seven views of InviteFriendsActivity on top of the bindings made by
 * CommonTabVpActivity_ViewBinding and clears them in unbind. The constructor binds the base class
 * first, and unbind clears the base class last. The subclass fields are therefore set after the
 * shared ones and cleared before them.
 */
package cn.evvonex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.evvonex.R;
import cn.evvonex.base.CommonTabVpActivity_ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class InviteFriendsActivity_ViewBinding extends CommonTabVpActivity_ViewBinding {
    private InviteFriendsActivity target;

    @UiThread
    public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
        // The one-argument form searches the window's decor view, so the content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type.
        target.mTvCopyLink = Utils.findRequiredViewAsType(source, R.id.tv_copyLink, "field 'mTvCopyLink'", TextView.class);
        target.mTvForward = Utils.findRequiredViewAsType(source, R.id.tv_forward, "field 'mTvForward'", TextView.class);
        target.mTvNumberOfPeople = Utils.findRequiredViewAsType(source, R.id.tv_numberOfPeople, "field 'mTvNumberOfPeople'", TextView.class);
        target.mTvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'mTvIncome'", TextView.class);
        target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
        target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefresh'", SmartRefreshLayout.class);
        target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mImgBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        InviteFriendsActivity target = this.target;
        if (target == null) {
            // Calling unbind twice throws rather than clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvCopyLink = null;
        target.mTvForward = null;
        target.mTvNumberOfPeople = null;
        target.mTvIncome = null;
        target.mTvNotice = null;
        target.mSmartRefresh = null;
        target.mImgBg = null;

        // The base bindings are cleared only after this class's own fields.
        super.unbind();
    }
}
