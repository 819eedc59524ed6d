/*
 * Shows frequently asked questions grouped by category in an ExpandableListView. After binding,
 * afterCreate requests the questions with the logged-in user's token and id from GlobalInfo. On
 * success the nested category and question response is flattened into one list in which the first
 * question of each category carries that category's title, and a new ProblemExpandableAdapter is
 * built from it. Errors are only logged, so the list stays empty.
 */
package cn.evvonex.activity;

import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.adapter.ProblemExpandableAdapter;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.CommonProblemBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CommonProblemActivity extends BaseTitleActivity {

    private static final String TAG = CommonProblemActivity.class.getSimpleName();
    @BindView(R.id.expand)
    ExpandableListView mExpand;
    private List<CommonProblemBean.QuestionCommons> list = new ArrayList<>();
    private ProblemExpandableAdapter problemExpandableAdapter;
    private BaseRVAdapter mAdapter;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_problem;
    }

    @Override
    protected int getPageTitle() {
        return R.string.common_problem;
    }

    @Override
    protected void afterCreate() {
        // Bind before loading, because onSuccess writes to mExpand.
        ButterKnife.bind(this);
        loadCommonProblems();
    }

    private void loadCommonProblems() {
        // The user data in GlobalInfo must already be set, since the token and id are read when
        // the request is built.
        addDisposable(ServiceFactory.getApiService().commonProblem(
                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId()
        ), new BaseObserver<CommonProblemBean>(true) {
            @Override
            public void onSuccess(CommonProblemBean o) {
                Logger.d(TAG + "commonProblem:onSuccess:" + o.getMsg());
                // Each success builds a new list and a new adapter rather than updating existing
                // ones.
                List<CommonProblemBean.QuestionCommons> list = new ArrayList<>();
                for (int i = 0; i < o.getData().size(); i++) {
                    CommonProblemBean.Data data = o.getData().get(i);
                    for (int j = 0; j < data.getQuestionCommons().size(); j++) {
                        // Only index 0 gets the title, which marks where a category starts:
                        // categories A with two questions and B with one flatten to three entries
                        // titled A, untitled and B.
                        if (j == 0) {
                            data.getQuestionCommons().get(j).setCategoryTitle(data.getCategory());
                        }
                        list.add(data.getQuestionCommons().get(j));
                    }
                }
                problemExpandableAdapter = new ProblemExpandableAdapter(list);
                mExpand.setGroupIndicator(null);//强制去掉箭头
                mExpand.setAdapter(problemExpandableAdapter);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG + "commonProblem:onError:" + msg);
            }
        });


    }
}
