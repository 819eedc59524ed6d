/*
 * Drives the feedback and common-questions screens under Robolectric against the harness's test
 * server, reset before each test. The feedback test checks that blank input is refused by a toast.
 * It then checks that a real submission is thanked, empties the box and is stored on the server
 * prefixed by the sender's id. The questions test waits for the expandable list to fill, checks
 * the order of categories and questions, and checks that an answer shows only after a question is
 * tapped.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.account.AccountSupport.text;
import static cn.evvonex.AppHarness.texts;
import static cn.evvonex.account.AccountSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.CommonProblemActivity;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.bean.UserBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback and the common questions. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndFaqTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the harness's reset state, not from what
        // the previous test left.
        AppHarness.reset();
    }

    @Test
    public void emptyFeedbackIsRefusedAndSentFeedbackIsThankedAndCleared() {
        UserBean user = AppHarness.signIn();
        FeedbackActivity screen = AppHarness.start(FeedbackActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FeedbackActivity.class));
        EditText content = screen.findViewById(R.id.edt_feedback_msg);
        // Only spaces: the screen treats whitespace-only text as empty, as the refusal toast below
        // shows.
        content.setText("   ");
        tap(screen.findViewById(R.id.layout_right)); // "提交" in the top bar
        assertEquals("请输入反馈内容", toast());

        String words = "提现到账太慢了 " + user.getData().getId();
        content.setText(words);
        tap(screen.findViewById(R.id.layout_right));
        // The submission is answered asynchronously, so the thanks toast is polled for instead of
        // read at once.
        AppHarness.waitFor(50, () -> "提交成功，感谢您的反馈".equals(toast()));
        assertEquals("", text(screen, R.id.edt_feedback_msg));
        // The server keeps each entry as the user id, a colon and the text; the id inside the text
        // also makes this entry unique to this sign-in.
        assertTrue(AppHarness.SERVER.feedback().contains(user.getData().getId() + ": " + words));
    }

    @Test
    public void commonQuestionsShowUnderTheirCategoriesAndOpenToTheirAnswers() {
        AppHarness.signIn();
        CommonProblemActivity screen = AppHarness.start(CommonProblemActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CommonProblemActivity.class));
        ExpandableListView list = screen.findViewById(R.id.expand);
        // Both conditions are needed: the adapter exists once data arrives, but child views exist
        // only after layout.
        AppHarness.waitFor(50, () -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // texts reads the shown rows top to bottom: the first category is already open, with its
        // two questions at 1 and 2 before the next category at 3, while the answers stay hidden.
        List<String> shown = texts(list);
        assertEquals("提现问题", shown.get(0));
        assertEquals("提现多久到账？", shown.get(1));
        assertEquals("为什么提现失败？", shown.get(2));
        assertEquals("游戏任务", shown.get(3));
        assertFalse(shown.contains("请确认支付宝账号与实名姓名一致，失败的金额会退回账户。"));

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)); // the second question
        AppHarness.waitFor(50, () -> texts(list).contains("请确认支付宝账号与实名姓名一致，失败的金额会退回账户。"));
    }
}
