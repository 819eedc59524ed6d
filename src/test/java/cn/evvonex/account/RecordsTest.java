/*
 * Drives the withdrawal-history and task-record screens under Robolectric against the harness's
 * test server. Records are created through AccountSupport calls and seeded accounts before each
 * screen opens. Both screens use a paged list whose adapter has a load-more module. The tests wait
 * on its End or Fail state to see that an empty page ended the list, or that a request failed.
 * They check row contents, newest-first order, loading the next page by scrolling to the end, and
 * retrying a failed page by tapping the footer.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.callAs;
import static cn.evvonex.account.AccountSupport.invite;
import static cn.evvonex.account.AccountSupport.item;
import static cn.evvonex.account.AccountSupport.rows;
import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.ExchangeHistoryActivity;
import cn.evvonex.activity.TaskRecordActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.utils.DateTimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The withdrawal history and the task (reward) records: paged lists with load-more. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /**
     * Starts the screen and returns its list; both record screens use the same rv_common id.
     */
    private static <T extends Activity> RecyclerView openList(Class<T> cls) {
        Activity screen = AppHarness.start(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
        return screen.findViewById(R.id.rv_common);
    }

    /** The list asked for the page after its last one and got nothing: no more to load. */
    private static boolean ended(RecyclerView list) {
        // Reads the adapter's load-more state; End is separate from Fail, which the retry test
        // waits for instead.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
    }

    @Test
    public void withdrawalHistoryShowsMethodAmountAndStatusOfEachRecord() {
        UserBean weChat = AccountSupport.signInByWeChat();
        // Two invites give 10000 coins, enough for the 10000-coin withdrawal that follows, which
        // the list shows as ¥1.
        invite(weChat.getData().getId(), 2);
        callAs(weChat, "api/withdraw", "userId", weChat.getData().getId(), "type", 10, "coin", 10000);
        RecyclerView list = openList(ExchangeHistoryActivity.class);
        AppHarness.waitFor(50, () -> rows(list).size() == 1);
        List<String> row = texts(item(list, 0));
        // The first two texts, the order label and number, are skipped; from index 2 come the
        // status, the method label, the method and the amount.
        assertEquals(Arrays.asList("审批中", "提现方式：", "微信", "¥1"), row.subList(2, 6));

        // A seeded Alipay user with one paid and one failed withdrawal; the empty page after them ends the list.
        AppHarness.signIn("13800000003", "111111");
        // A fresh screen is opened for the new user; the earlier list stays bound to the first
        // account.
        RecyclerView seeded = openList(ExchangeHistoryActivity.class);
        AppHarness.waitFor(50, () -> rows(seeded).size() == 2);
        // Newest first: the failed ¥300 withdrawal comes before the paid ¥200 one.
        assertEquals(Arrays.asList("订单号：", "W2024050500004", "提款失败", "提现方式：", "支付宝", "¥300"),
                texts(item(seeded, 0)).subList(0, 6));
        assertEquals(Arrays.asList("W2024042800003", "提款成功", "提现方式：", "支付宝", "¥200"),
                texts(item(seeded, 1)).subList(1, 6));
        // The wait for End shows the empty next page was asked for and handled without adding
        // rows.
        AppHarness.waitFor(50, () -> ended(seeded));
        assertEquals(2, rows(seeded).size());
    }

    @Test
    public void taskRecordsShowTheNewestFirstAndLoadTheNextPageAtTheEnd() {
        UserBean user = AppHarness.signIn();
        // 21 invites plus the check-in make 22 records: a first page of 20 and a second page of 2.
        invite(user.getData().getId(), 21);
        callAs(user, "api/user/sign", "uid", user.getData().getId(), "signDate", DateTimeUtil.todayMonthAndDay());
        RecyclerView list = openList(TaskRecordActivity.class);
        AppHarness.waitFor(50, () -> rows(list).size() == 20);
        List<String> newest = texts(item(list, 0));
        assertEquals("每日签到奖励", newest.get(0));
        // The check-in was made last, so it is the newest record and heads the list.
        assertEquals("¥0.14", newest.get(2));

        // Scrolling to the last item triggers load-more; the second scroll asks for the page after
        // the last one, which is empty and ends the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.waitFor(50, () -> rows(list).size() == 22);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHarness.waitFor(50, () -> ended(list));
        assertEquals(22, rows(list).size());
        List<String> oldest = texts(item(list, 21));
        // The oldest record is an invite reward, 5000 coins shown as ¥0.5.
        assertEquals("邀请好友奖励", oldest.get(0));
        assertEquals("¥0.5", oldest.get(2));
    }

    @Test
    public void aFailedNextPageOfTaskRecordsLoadsOnRetry() {
        UserBean user = AppHarness.signIn();
        // 21 invites leave exactly one record for the second page, so a successful retry is seen
        // as 21 rows.
        invite(user.getData().getId(), 21);
        RecyclerView list = openList(TaskRecordActivity.class);
        AppHarness.waitFor(50, () -> rows(list).size() == 20);

        // The session runs out while the next page is asked for, then is back for the retry.
        AppHarness.keepExpired(user);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Fail, not End: the failed request leaves the footer in its retry state at position 20,
        // right after the 20 rows, since this list has no header row.
        AppHarness.waitFor(50, () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Fail);
        // The session is back before the retry, so the repeated request for the same page
        // succeeds.
        AppHarness.keep(user);
        item(list, 20).performClick(); // the load-more row: tap to retry
        AppHarness.waitFor(50, () -> rows(list).size() == 21);
    }
}
