/*
 * Collects a new nickname from a text field and hands it back to the calling screen as an activity
 * result instead of saving it here. The confirm button goes through onClick to confirmUpdate.
 * confirmUpdate rejects blank input with a toast; otherwise it puts the trimmed text under the
 * "new_ncikname" extra, sets RESULT_OK and finishes, so the caller receives it only if it started
 * this screen for a result.
 */
package cn.evvonex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.utils.CommonUtils;

import org.jetbrains.annotations.Nullable;

public class ChangeNicknameActivity extends BaseTitleActivity {

    @BindView(R.id.newNickName_edt)
    EditText mNewNickNameEdt;
    private Intent intent;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected int getPageTitle() {
        return R.string.nickname;
    }

    @Override
    protected void afterCreate() {
        // Binding must run here before confirmUpdate reads mNewNickNameEdt, which stays null until
        // then.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_update_btn) {
            confirmUpdate();
        }
    }

    private void confirmUpdate() {
        // Trimming before the emptiness check makes input of only spaces count as empty: "   "
        // becomes "" and shows the enter_empty toast.
        String newNickName = mNewNickNameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
            CommonUtils.showShortToast(R.string.enter_empty);
            return;
        }
        // Reusing the launching intent returns its original extras to the caller along with the
        // new nickname.
        intent = getIntent();
        intent.putExtra("new_ncikname", newNickName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }
}
