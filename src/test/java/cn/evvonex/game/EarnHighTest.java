/*
 * Drives EarnHighFragment, hosted in FragmentHostActivity, against the harness backend:
 * AllGamesFragment's grid, marquee, shortcuts and pull-to-refresh, the once-a-day sign prompt, the
 * video-sign slots and the withdrawal routing. Each test starts from setUp's reset and guest
 * sign-in, then opens a fresh host through open and locates nested fragments with find. Six of the
 * seven tests store today's date under signed_date so the sign prompt stays away; the one that
 * leaves it unset follows that prompt. Dialogs are found among Robolectric's recorded dialogs by a
 * view id they contain.
 */
package cn.evvonex.game;

import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.fragment.AllGamesFragment;
import cn.evvonex.fragment.EarnHighFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.utils.SignUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.xj.marqueeview.MarqueeView;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Earn-high: AllGamesFragment and MyTaskFragment in EarnHighFragment's tabs. */
@RunWith(RobolectricTestRunner.class)
public class EarnHighTest {

    /**
     * The signed-in user from setUp; its token and id build expected URLs and direct API calls,
     * and userWithPhoneWithdrawsAtOnce replaces it with a seeded user.
     */
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // A reset harness and a fresh guest sign-in keep earlier tests' server and preference
        // state out of each test.
        user = AppHarness.signIn();
    }

    @Test
    public void gridWithdrawalsMarqueeAndNewcomerShortcutLoad() {
        // Storing today's month-and-day marks the sign as done, so no prompt dialog covers the
        // screen.
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
        FragmentHostActivity host = open();
        AllGamesFragment games = find(host, AllGamesFragment.class);
        RecyclerView grid = games.getView().findViewById(R.id.rv_common);
        View newcomer = games.getView().findViewById(R.id.dt_newcomer_task);
        // A guest registered today still has newcomer tasks (hasFuli).
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() > 1 && newcomer.getVisibility() == View.VISIBLE);
        // Further idle time lets posted work run before the tab titles and marquee are read.
        AppHarness.idleFor(600);
        // containsAll ignores order and any extra text in the indicator, so only the presence of
        // both tab titles is checked.
        assertTrue(texts(find(host, EarnHighFragment.class).getView().findViewById(R.id.my_pager_indicator)).containsAll(List.of("全部游戏", "我的任务")));

        List<String> shown = texts(grid);
        // Passing shown.toString() as the message prints every visible text if a title is missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("星海奇缘", "方块消消乐", "三国战纪", "答题王者", "快乐农场")));
        // The marquee names each withdrawal's own user, newest first.
        MarqueeView marquee = games.getView().findViewById(R.id.marqueeView);
        // isStart confirms the marquee is running, not only filled.
        assertTrue(marquee.isStart());
        assertEquals(List.of("恭喜小明成功提现1.0元"), texts(marquee));
        // Below the games: the latest withdrawals.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The withdrawals follow the games in the same adapter, so the last position must be
        // scrolled into view before RecyclerView binds those rows for texts to read.
        AppHarness.idleFor(100);
        shown = texts(grid);
        assertTrue(shown.toString(), shown.containsAll(List.of("最新提现", "小明", "阿花", "演示玩家")));
        // Two pulls on the loaded list prove that a refresh closes properly and can be repeated.
        pullTwice(games.getView().findViewById(R.id.srf_content));

        // A game opens its detail.
        grid.scrollToPosition(0);
        AppHarness.idleFor(100);
        // Only bound children are searched, which is why the grid was scrolled back to position 0;
        // every child whose texts include the game name is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains("三国战纪")) {
                grid.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity removes the intent from the queue, so later checks see the next
        // one.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DuoYouDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The defaults of 0 would fail these checks, so both the long game id and the int activity
        // id must be present as extras.
        assertEquals(103, detail.getLongExtra("key_game_id", 0));
        assertEquals(13, detail.getIntExtra("key_activityid_id", 0));
    }

    @Test
    public void aFailedPullKeepsTheRowsShown() {
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
        FragmentHostActivity host = open();
        AllGamesFragment games = find(host, AllGamesFragment.class);
        RecyclerView grid = games.getView().findViewById(R.id.rv_common);
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() > 1); // the games, then the withdrawals
        // The row count before the failing pull, to compare after it.
        int rows = grid.getAdapter().getItemCount();
        AppHarness.keepExpired(user); // the withdrawals request fails
        pullTwice(games.getView().findViewById(R.id.srf_content));
        // A pull whose withdrawals request fails must leave the earlier items in place, so the
        // count is unchanged.
        assertEquals(rows, grid.getAdapter().getItemCount());
    }

    @Test
    public void aRewardForASignStartedElsewhereLeavesTheTabAlone() {
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJavaPlugins.onError, such as one from a subscriber without an error
        // callback, land in crashes instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        open();
        // A reward posted on RxBus while this screen started no sign: sign type 1, 100 coins and
        // per-slot limits and counts.
        RxBus.getInstance().post(CommonUtils.getGson().fromJson("{\"signType\":1,\"data\":{\"coin\":100,"
                + "\"data\":[{\"type\":1,\"limit\":5,\"current\":1},{\"type\":2,\"limit\":3,\"current\":0}]}}", VideoSignRewardsBean.class));
        AppHarness.idleFor(100);
        // Restoring the default handler before asserting keeps later tests unaffected even when
        // this one fails; an empty list means handling the event sent no error to the plugin.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), crashes);
    }

    /** Each pull reloads the list and closes again, so the next pull works too. */
    static void pullTwice(SmartRefreshLayout pull) {
        AppHarness.idleFor(1000); // the first load closes its refresh 200 ms after it ends
        for (int i = 0; i < 2; i++) {
            // Each round waits first for isRefreshing and then for state None, so it both began
            // and fully closed; a second autoRefresh issued while the first is still closing would
            // not start a new refresh.
            pull.autoRefresh();
            AppHarness.waitFor(50, pull::isRefreshing);
            AppHarness.waitFor(50, () -> pull.getState() == RefreshState.None);
        }
    }

    @Test
    public void signPromptOnceADayLeadsThroughVideoSignToTheReward() throws Exception {
        FragmentHostActivity host = open();
        // With signed_date unset, opening the screen shows the sign prompt dialog.
        AppHarness.waitFor(() -> dialogWith(R.id.img_jump_sign) != null);
        dialogWith(R.id.img_jump_sign).findViewById(R.id.img_jump_sign).performClick();
        // Tapping the prompt stores today's month-and-day, the value that keeps the prompt away
        // for the rest of the day.
        assertEquals(DateTimeUtil.todayMonthAndDay(), SPUtils.getSPString("signed_date", ""));

        // The video-sign dialog: each slot's coin range from api/user/signIn/data.
        AppHarness.waitFor(() -> dialogWith(R.id.tv_gold1) != null);
        Dialog slots = dialogWith(R.id.tv_gold1);
        // Each slot's range text comes from the server's slot data, so these strings track the
        // backend's seeded values.
        assertEquals("+ 100-500金币", ((TextView) slots.findViewById(R.id.tv_gold1)).getText().toString());
        assertEquals("+ 300-1000金币", ((TextView) slots.findViewById(R.id.tv_gold2)).getText().toString());
        slots.findViewById(R.id.rl_sign1).performClick();
        // peekNextStartedActivity reads the intent without removing it from the queue.
        Intent next = shadowOf(host).peekNextStartedActivity();
        assertEquals(VideoSignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("sign_type", 0));

        // The ad plays, the server pays, the slot cools down and the reward is shown.
        Activity ad = AppHarness.follow(host);
        // Idle time lets the ad screen's delayed work run before the slot is checked.
        AppHarness.idleFor(5000);
        // The slot turning disabled shows that the sign was accepted and the slot is cooling down.
        AppHarness.waitFor(() -> !slots.findViewById(R.id.rl_sign1).isEnabled());
        // Two more seconds let the reward dialog open and, as checked below, close again.
        AppHarness.idleFor(2000);
        assertTrue(ad.isFinishing());
        // Passing false accepts a dialog that is no longer showing, since the reward has closed by
        // now.
        Dialog reward = shown(R.id.tv_extraCoin, false);
        TextView coins = reward.findViewById(R.id.tv_extraCoin);
        // Only the format is checked, a plus sign followed by digits, because the amount paid is
        // not fixed by this test.
        assertTrue(coins.getText().toString(), coins.getText().toString().matches("金币 \\+\\d+"));
        assertFalse(reward.isShowing()); // closed after two seconds

        // Signed today: the next start shows no prompt.
        long prompts = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.img_jump_sign) != null).count();
        // Prompt dialogs are counted before and after reopening; equal counts mean the second open
        // showed none.
        FragmentHostActivity again = open();
        RecyclerView grid = find(again, AllGamesFragment.class).getView().findViewById(R.id.rv_common);
        // Waiting for the grid to fill gives the new screen the same chance the first one had to
        // show its prompt.
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() > 1);
        assertEquals(prompts, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.img_jump_sign) != null).count());
    }

    @Test
    public void slotAtItsDailyLimitIsGreyedOut() {
        UserBean.Data me = user.getData();
        for (int i = 0; i < 3; i++) { // slot 2 allows 3 a day
            // Adding i keeps each timestamp distinct, and the signature below is built from that
            // timestamp.
            long ts = System.currentTimeMillis() + i;
            // The signature input is the slot type, then the timestamp, then the key string;
            // blockingFirst waits for each sign, so all three are recorded before the screen
            // opens.
            ServiceFactory.getApiService().signInDo(me.getToken(), me.getId(), 2, ts,
                    SignUtil.videoSign("2" + ts + "YOUR_SIGN_KEY")).blockingFirst();
        }
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
        FragmentHostActivity host = open();
        // With the prompt suppressed, the sign shortcut opens the slots dialog directly.
        find(host, AllGamesFragment.class).getView().findViewById(R.id.dt_sign).performClick();
        AppHarness.waitFor(() -> dialogWith(R.id.tv_gold1) != null);
        Dialog slots = dialogWith(R.id.tv_gold1);
        // Slot 2, at its limit, shows the signed-already label and is disabled, while slot 1,
        // untouched today, stays enabled.
        assertEquals("已签到过", ((TextView) slots.findViewById(R.id.tv_click2)).getText().toString());
        assertFalse(slots.findViewById(R.id.rl_sign2).isEnabled());
        assertEquals("签到领钱", ((TextView) slots.findViewById(R.id.tv_click1)).getText().toString());
        assertTrue(slots.findViewById(R.id.rl_sign1).isEnabled());
    }

    @Test
    public void shortcutsOpenTheirPagesAndWithdrawAsksToBindFirst() {
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());
        FragmentHostActivity host = open();
        AllGamesFragment games = find(host, AllGamesFragment.class);
        View head = games.getView();
        // Each web page's URL must end with the user's token and id as query parameters, in this
        // order.
        String auth = "&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId();

        // assertWebPage removes each started intent from the queue, so the next click's intent is
        // the next one read.
        head.findViewById(R.id.dt_vipCentre).performClick();
        assertWebPage(host, "/apph5/vip/my.html?v=", auth);
        head.findViewById(R.id.dt_invite_friends).performClick();
        assertWebPage(host, "/apph5/tuiguang/index.html?v=", auth);
        head.findViewById(R.id.dt_newcomer_task).performClick();
        assertWebPage(host, "/apph5/fuli/index.html?v=", auth);
        head.findViewById(R.id.dt_participation_record).performClick();
        assertEquals(DuoYouParticipationRecordActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A guest has no phone: withdrawing asks to bind one first.
        head.findViewById(R.id.tv_withdrawal).performClick();
        // The prompt is a DialogFragment committed to the child fragment manager under the tag
        // input-prompt; idling lets that transaction run before it is looked up.
        AppHarness.idleFor(100);
        DialogFragment prompt = (DialogFragment) games.getChildFragmentManager().findFragmentByTag("input-prompt");
        assertTrue(texts(prompt.getDialog().getWindow().getDecorView()).contains("请先绑定手机号"));
        // The prompt's right button leads to the phone-binding screen.
        prompt.getDialog().findViewById(R.id.tv_btn_right).performClick();
        assertEquals(RebindPhoneActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithPhoneWithdrawsAtOnce() {
        // A seeded user with a phone bound.
        user = AppHarness.signIn("13800000003", "111111");
        SPUtils.putSPString("signed_date", DateTimeUtil.todayMonthAndDay());

        // With a phone bound there is no prompt: the withdrawal screen starts straight from the
        // click, with no idling needed.
        FragmentHostActivity host = open();
        AllGamesFragment games = find(host, AllGamesFragment.class);
        games.getView().findViewById(R.id.tv_withdrawal).performClick();
        assertEquals(AlipayWithdrawActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertWebPage(Activity host, String page, String auth) {
        // Removes the next started intent, checks it targets BaseWebViewActivity, and checks that
        // its url extra contains the page path and ends with the auth suffix; the URL is the
        // failure message.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.contains(page) && url.endsWith(auth));
    }

    private static Dialog dialogWith(int id) {
        // Only dialogs that are still showing match.
        return shown(id, true);
    }

    private static Dialog shown(int id, boolean stillShowing) {
        // Scans every dialog Robolectric recorded as shown, in that list's order, and returns the
        // first holding a view with the id; with stillShowing false a dismissed dialog also
        // matches; null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if ((d.isShowing() || !stillShowing) && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static FragmentHostActivity open() {
        // fragment_class names the fragment the host creates, here EarnHighFragment, and
        // AppHarness.start launches it.
        MyApplication app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", EarnHighFragment.class.getName());
        return AppHarness.start(FragmentHostActivity.class, intent);
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        // Breadth-first search: top-level fragments first, and every non-matching fragment queues
        // its children, so a fragment inside another fragment's tabs is reached through that
        // parent's child manager; returns the shallowest match, or null.
        List<Fragment> todo = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            Fragment f = todo.remove(0);
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            todo.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }
}
