/*
 * Covers the reward rules on the game detail page of both platforms, the rush-list row and its
 * leaderboard, and DuoYouRewardCategoryFragment hosted on its own. Detail pages are opened through
 * GameDetailTest.openDetail, whose result is awaited with get(). Rows are found with the find and
 * row helpers of HomeAndSearchTest and read with the local text(). Each test waits for text that
 * arrives from the server before reading rows. The last test gives the fragment rule beans with an
 * empty rule list and with none, plus a sticky account-info event, and fails if RxJava's global
 * error handler receives anything.
 */
package cn.evvonex.game;

import static cn.evvonex.game.GameDetailTest.openDetail;
import static cn.evvonex.game.HomeAndSearchTest.find;
import static cn.evvonex.game.HomeAndSearchTest.row;
import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.LeaderboardActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.DuoYouGameAccountInfo;
import cn.evvonex.bean.DuoYouRulesBean;
import cn.evvonex.fragment.DuoYouRewardCategoryFragment;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reward categories of both platforms and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RewardsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void taskRowsShowTheirOrderDoneStateAndMonthCardBonus() throws Exception {
        AppHarness.signIn("13800000001", "123456"); // a month-card holder who finished tasks 1101 and 1102
        DuoYouDetailActivity detail = openDetail(0, 11, 101).get();
        View root = detail.getWindow().getDecorView();
        // Waiting for both the last task and the account line means rules and account state have
        // both arrived before done states are read.
        AppHarness.waitFor(() -> find(root, "角色达到60级") != null && find(root, "游戏账号：YX10001") != null);

        // The first task row's parent is the task list, and its children are read in order to
        // check the task order.
        RecyclerView levels = (RecyclerView) row(find(root, "角色达到10级")).getParent();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < levels.getChildCount(); i++) {
            titles.add(((TextView) levels.getChildAt(i).findViewById(R.id.tv_rewardDetail)).getText().toString());
        }
        assertEquals(List.of("角色达到10级", "角色达到30级", "角色达到60级"), titles);

        View first = row(find(root, "角色达到10级"));
        assertEquals("新手必得", text(first, R.id.tv_notice));
        // Worked example of the card bonus: the base 1.0 shown beside 1.2 is a factor of 1.2. The
        // other platform's rule below gives the same factor, 80.0 to 96.0.
        assertEquals("+ 1.2元", text(first, R.id.tv_earnRewards));
        assertEquals("+ 1.0元", text(first, R.id.tv_original_earnRewards));
        assertEquals("黄金月卡", text(first, R.id.tv_memberBenefits));
        assertEquals("已完成", text(row(find(root, "角色达到30级")), R.id.tv_notice));
        View last = row(find(root, "角色达到60级"));
        // A task that is neither done nor marked as a newcomer task shows an empty notice.
        assertEquals("", text(last, R.id.tv_notice));
        assertEquals("+ 20.0元", text(last, R.id.tv_earnRewards)); // no card bonus for this task
        // With no card bonus, the member badge's shimmer is hidden as well.
        assertEquals(View.GONE, last.findViewById(R.id.shimmerLayout_vip).getVisibility());
    }

    @Test
    public void rushListRowShowsRankRewardsAndOpensTheLeaderboard() throws Exception {
        AppHarness.signIn();
        DuoYouDetailActivity detail = openDetail(0, 11, 101).get();
        View root = detail.getWindow().getDecorView();
        AppHarness.waitFor(() -> find(root, "战力冲榜") != null);
        View rush = row(find(root, "战力冲榜"));
        assertEquals("活动时间：开服后7天内\n奖励在活动结束后3天内发放", text(rush, R.id.tv_tips));
        // The rank brackets and amounts come in pairs, label then reward, in rank order.
        assertEquals(List.of("第1名:", "+ 100元", "第2-3名:", "+ 30元", "第4-10名:", "+ 20元"),
                texts(rush.findViewById(R.id.ll_ranking_reward)));

        rush.findViewById(R.id.tv_leaderboard).performClick();
        Activity board = AppHarness.follow(detail);
        assertTrue(board instanceof LeaderboardActivity);
        RecyclerView ranks = board.findViewById(R.id.rv_common);
        AppHarness.idleFor(100);
        assertNotNull(find(ranks, "战力冲榜"));
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < ranks.getChildCount(); i++) { // 0 is the header
            rows.add(text(ranks.getChildAt(i), R.id.tv_ranking) + " " + text(ranks.getChildAt(i), R.id.tv_gameAccount));
        }
        // Names are shown masked, keeping the first and last characters.
        assertEquals(List.of("1 星***客", "2 夜***风", "3 演***家"), rows);
    }

    @Test
    public void duoYouRulesShowTheMonthCardPrice() throws Exception {
        AppHarness.signIn("13800000001", "123456");
        DuoYouDetailActivity detail = openDetail(1, 0, 9001).get();
        View root = detail.getWindow().getDecorView();
        AppHarness.waitFor(() -> find(root, "角色达到100级") != null);

        View top = row(find(root, "角色达到100级"));
        assertEquals("+ 96.0元", text(top, R.id.tv_earnRewards));
        assertEquals("+ 80.0元", text(top, R.id.tv_original_earnRewards));
        assertEquals("黄金月卡", text(top, R.id.tv_memberBenefits));
        // The serial number circle of this rule reads 2.
        assertEquals("2", text(top, R.id.circleSerialNumber));

        // The page's view made again (as a pager does) shows each rule once.
        Fragment rules = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DuoYouRewardCategoryFragment).findFirst().get();
        RecyclerView list = rules.requireView().findViewById(R.id.rv_missionRewards);
        int count = list.getAdapter().getItemCount();
        // Detach then attach destroys and rebuilds the fragment's view while keeping the same
        // instance. If rebuilding the view appended the rules again, the new adapter's count would
        // exceed the old one.
        detail.getSupportFragmentManager().beginTransaction().detach(rules).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(rules).commitNow();
        list = rules.requireView().findViewById(R.id.rv_missionRewards);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void rulesWithoutRowsOpenAndTakeTheAccountsAwards() {
        AppHarness.signIn();
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava routes to its global handler are collected instead of thrown. The handler
        // is reset before the assertion so it does not outlast this test.
        RxJavaPlugins.setErrorHandler(crashes::add);
        FragmentHostActivity host = AppHarness.start(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                FragmentHostActivity.class).putExtra("fragment_class", DuoYouRewardCategoryFragment.class.getName()));
        DuoYouRulesBean empty = new DuoYouRulesBean();
        empty.setRule_list(new ArrayList<>());
        // The second bean never has setRule_list called, so it keeps whatever rule list the bean
        // starts with.
        for (DuoYouRulesBean rules : List.of(empty, new DuoYouRulesBean())) { // an empty rule list, and none
            // commitNow adds each fragment at once, so both views exist before the sticky event is
            // posted.
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DuoYouRewardCategoryFragment.newInstance(rules)).commitNow();
        }
        // Posted sticky, so both fragments receive it. It carries one award entry, and neither
        // fragment has a row for it.
        RxBus.getInstance().postSticky(CommonUtils.getGson().fromJson("{\"data\":{\"my_awards\":{\"91\":\"1\"}}}", DuoYouGameAccountInfo.class));
        AppHarness.idleFor(100);
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), crashes);
    }

    // ------------------------------------------------------------------ support

    private static String text(View row, int id) {
        // Casts to TextView, so an id naming another kind of view throws ClassCastException, and
        // an id missing from the row throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
