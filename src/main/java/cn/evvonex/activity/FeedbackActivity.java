/*
 * Lets the user send a text message using the title bar's right button. The text is trimmed and
 * checked before anything is sent. A non-empty message hides the keyboard and is posted with the
 * user's token and id. The reply appears as a toast, preferring the server's message over the
 * built-in text.
 */
package cn.evvonex.activity;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseTitleActivity {
    private static final String TAG = "FeedbackActivity";
    @BindView(R.id.edt_feedback_msg)
    EditText mFeedbackContent;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getPageTitle() {
        return R.string.feedback;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        // This right title button is what leads to commitFeedback through topRightClickAction.
        setRightTitle(R.string.feedback_commit);
    }

    @Override
    public void topRightClickAction() {
        super.topRightClickAction();
        // Runs after the base action, once for each click.
        commitFeedback();
    }

    private void commitFeedback() {
        // Whitespace-only input counts as empty: a toast is shown, focus returns to the field and
        // nothing is sent.
        if (TextUtils.isEmpty(mFeedbackContent.getText().toString().trim())) {
            CommonUtils.showShortToast(R.string.feedback_content_empty);
            mFeedbackContent.requestFocus();
            return;
        }
        CommonUtils.hideSoftKeyboard(this);
        mFeedbackContent.clearFocus();
        // The trimmed text is read again here, so the value sent matches the one just checked.
        addDisposable(ServiceFactory.getApiService().feedBack(GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId(), mFeedbackContent.getText().toString().trim(), GlobalInfo.INSTANCE.getUserBean().getData().getId()), new BaseObserver<BaseBean>(true) {
            @Override
            public void onSuccess(BaseBean o) {
                Logger.d(TAG+"feedBack:onSuccess:"+o.getMsg());
                // The field is cleared only on success, so after an error the user's text stays
                // for another try.
                mFeedbackContent.setText("");
                CommonUtils.showShortToast(TextUtils.isEmpty(o.getMsg()) ? "提交成功" : o.getMsg());
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG+"feedBack:onError:"+msg);
                // Falls back to the generic failure string when the server gives no message.
                if (TextUtils.isEmpty(msg)) {
                    CommonUtils.showShortToast(R.string.fail);
                } else {
                    CommonUtils.showShortToast(msg);
                }
            }
        });
    }
}
