/*
 * Drives the invite-friends screen under Robolectric against the harness's test server, with
 * invites created through AccountSupport before the screen opens. The header shows the invite
 * count, income and notice. Two tab fragments each hold a paged list that loads on its own, and
 * the helper list finds either one among the activity's attached fragments. The tests cover
 * copying and sharing the invite text, retrying a failed page after the session is restored, and a
 * pull-to-refresh that reloads both lists from page 0.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.callAs;
import static cn.evvonex.account.AccountSupport.dialog;
import static cn.evvonex.account.AccountSupport.invite;
import static cn.evvonex.account.AccountSupport.item;
import static cn.evvonex.account.AccountSupport.rows;
import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.account.AccountSupport.text;
import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.InviteFriendsActivity;
import cn.evvonex.bean.InviteFriendListBean;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.InviteFriendsIncomeListFragment;
import cn.evvonex.fragment.InviteFriendsListFragment;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Invite friends: the invite info and share text, copy and share, and the two paged lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class InviteFriendsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /**
     * Each call starts a fresh screen from a plain intent with no extras.
     */
    private static InviteFriendsActivity open() {
        return AppHarness.start(InviteFriendsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), InviteFriendsActivity.class));
    }

    /**
     * Both tab fragments are attached together, so either list can be read without switching tabs.
     * When no attached fragment has the given type, this throws AssertionError naming the tab,
     * which fails the test.
     */
    private static RecyclerView list(InviteFriendsActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.requireView().findViewById(R.id.rv_common);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void showsTheInvitesAndCopiesOrSharesTheInviteText() {
        UserBean user = AppHarness.signIn();
        // Two invites give a count of 2 and, as asserted below, an income of 1.0, with each income
        // row worth 5000 coins.
        invite(user.getData().getId(), 2);
        InviteFriendsActivity screen = open();
        AppHarness.waitFor(50, () -> "2".equals(text(screen, R.id.tv_numberOfPeople)));
        assertEquals("1.0", text(screen, R.id.tv_income));
        assertEquals("每邀请1位好友注册奖励5000金币\n好友每次获得奖励，你可得10%分成\n奖励实时到账，可在收益明细查看\n",
                text(screen, R.id.tv_notice));
        RecyclerView income = list(screen, InviteFriendsIncomeListFragment.class);
        RecyclerView friends = list(screen, InviteFriendsListFragment.class);
        // The two tabs load independently, so the wait covers both before any row is read; rows
        // returns the adapters' data items, not views.
        AppHarness.waitFor(50, () -> rows(income).size() == 2 && rows(friends).size() == 2);
        List<String> first = texts(item(income, 1)); // under the column header
        assertTrue(first.get(0).startsWith("邀请好友"));
        assertEquals("5000", first.get(1));
        // The expected id is taken from the adapter's own data, so the check doesn't depend on how
        // the server numbers invited users.
        InviteFriendListBean.Data friend = AccountSupport.<InviteFriendListBean.Data>rows(friends).get(0);
        assertEquals(String.valueOf(friend.getId()), texts(item(friends, 1)).get(1));

        // Copy and share use this text, made of the user's id as the invite code and the download
        // path under the server's base address.
        String shareText = "我在玩游戏赚零花钱，邀请码" + user.getData().getId() + "，下载地址："
                + AppHarness.SERVER.baseUrl() + "download/app-latest.apk";
        tap(screen.findViewById(R.id.tv_copyLink));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shareText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy confirmation is a dialog fragment on the activity's own fragment manager, under
        // the tag input-prompt.
        CommonInputBuilderDialog copied = (CommonInputBuilderDialog) screen.getSupportFragmentManager().findFragmentByTag("input-prompt");
        assertTrue(texts(copied.requireView()).contains("个人邀请链接复制成功"));

        tap(screen.findViewById(R.id.tv_forward));
        Dialog share = dialog();
        RecyclerView targets = share.findViewById(R.id.share_recycler);
        // Two targets are offered; tapping one closes the sheet, so dialog() then finds nothing
        // showing.
        assertEquals(2, targets.getAdapter().getItemCount());
        tap(item(targets, 1)); // WeChat friends
        assertNull(dialog());
    }

    @Test
    public void aFailedLoadMoreLoadsThatPageWhenRetried() {
        UserBean user = AppHarness.signIn();
        // 21 invites fill one page of 20 and leave exactly one row for page 1, so a successful
        // retry is seen as a count of 21.
        invite(user.getData().getId(), 21);
        InviteFriendsActivity screen = open();
        // The same failure and retry run on each tab in turn, since the two lists page
        // independently.
        for (RecyclerView list : List.of(list(screen, InviteFriendsIncomeListFragment.class), list(screen, InviteFriendsListFragment.class))) {
            AppHarness.waitFor(50, () -> rows(list).size() == 20);
            // The session is made to run out just before the next page is asked for, so that
            // request fails and the footer switches to its fail view.
            AppHarness.keepExpired(user);
            list.scrollToPosition(21); // the footer under the header and 20 rows asks for page 1
            AppHarness.waitFor(50, () -> item(list, 21).findViewById(R.id.custom_load_more_fail).isShown());
            // The session is valid again before the tap, so the repeated request for page 1
            // succeeds and adds only the 21st row.
            AppHarness.keep(user);
            tap(item(list, 21));
            AppHarness.waitFor(50, () -> rows(list).size() == 21);
        }
    }

    @Test
    public void pullToRefreshReloadsBothListsFromTheirFirstPage() {
        UserBean user = AppHarness.signIn();
        invite(user.getData().getId(), 21);
        InviteFriendsActivity screen = open();
        RecyclerView income = list(screen, InviteFriendsIncomeListFragment.class);
        RecyclerView friends = list(screen, InviteFriendsListFragment.class);
        AppHarness.waitFor(50, () -> rows(income).size() == 20 && rows(friends).size() == 20);

        // This invite is made after the first load, so it can appear only if the refresh reads the
        // server again.
        invite(user.getData().getId(), 1);
        // Page 0 is read straight from the server to learn which reward is now newest,
        // independently of what the screen shows.
        String newest = callAs(user, "api/user/tuiguang/reward", "page", 0).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("content").getAsString();
        SmartRefreshLayout pull = screen.findViewById(R.id.smartRefreshLayout);
        pull.autoRefresh();
        // The wait also requires the pull to have finished, so the list checks below run after its
        // reloads.
        AppHarness.waitFor(50, () -> "22".equals(text(screen, R.id.tv_numberOfPeople)) && !pull.isRefreshing());
        AppHarness.waitFor(50, () -> newest.equals(AccountSupport.<InviteFriendsIncomeListBean.Data>rows(income).get(0).getContent()));
        // Still 20 each although 22 records now exist: the refresh replaces each list with page 0
        // instead of appending to it.
        assertEquals(20, rows(income).size());
        assertEquals(20, rows(friends).size());
    }
}
