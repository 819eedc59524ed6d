/*
 * Drives HomeFragment inside FragmentHostActivity, and SearchActivity, against the harness
 * backend: the banner, four tag lists held in child DuoYouGameListFragments, rows and banner pages
 * that open DuoYouDetailActivity, pull-to-refresh, and search with its saved history. A
 * TestScheduler replaces the computation scheduler, so advancing it by a second lets a throttled
 * second tap through; tearDown resets the plugins. The view helpers walk the tree: find returns
 * the first visible TextView with exactly the given text, names gathers non-empty tv_name texts,
 * and row climbs to the RecyclerView item holding a view. GameDetailTest imports find.
 */
package cn.evvonex.game;

import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.SearchActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.DuoYouGameListFragment;
import cn.evvonex.fragment.HomeFragment;
import cn.evvonex.network.ServiceFactory;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native home (banner, search bar, tagged lists) and the search with its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class HomeAndSearchTest {

    /**
     * A virtual clock that moves only when advanced; each test gets its own.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // The taps are throttled on the computation scheduler; this clock lets a second tap pass.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void homeShowsTheBannerSearchBarAndFourTaggedLists() throws Exception {
        AppHarness.signIn();
        FragmentHostActivity host = startHome();
        // The first top-level fragment is taken as the HomeFragment that the host created from
        // fragment_class.
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        Banner banner = host.findViewById(R.id.banner);
        // Waits until the banner is visible, four list fragments have views, and each list shows
        // at least two names.
        AppHarness.waitFor(() -> banner.getVisibility() == View.VISIBLE && lists(home).size() == 4
                && lists(home).stream().allMatch(list -> names(list.getView()).size() >= 2));

        // getRealCount counts the banner's data items.
        assertEquals(2, banner.getRealCount());
        View root = host.getWindow().getDecorView();
        // Each tab title must be visible somewhere under the decor view.
        for (String tab : new String[]{"推荐", "益智", "手游", "快赚"}) {
            assertNotNull(tab, find(root, tab));
        }
        // Index i holds the list whose GAME_TYPE is i, as built by lists, and each list shows its
        // games top to bottom.
        assertEquals(List.of("星海奇缘", "方块消消乐", "快乐农场"), names(lists(home).get(0).getView()));
        assertEquals(List.of("方块消消乐", "答题王者"), names(lists(home).get(1).getView()));
        assertEquals(List.of("星海奇缘", "三国战纪"), names(lists(home).get(2).getView()));
        assertEquals(List.of("答题王者", "快乐农场"), names(lists(home).get(3).getView()));

        // The search bar here only opens SearchActivity when clicked.
        host.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void bannerTapOpensThatDuoYouGameWithItsRulesAndCardPrices() throws Exception {
        AppHarness.signIn();
        FragmentHostActivity host = startHome();
        Banner banner = host.findViewById(R.id.banner);
        // A non-null currentPage means the banner's current page has been bound and can be
        // clicked.
        AppHarness.waitFor(() -> banner.getVisibility() == View.VISIBLE && currentPage(banner) != null);

        currentPage(banner).performClick();
        // follow returns the activity the host started, checked below to be the detail screen.
        Activity detail = AppHarness.follow(host);
        assertTrue(detail instanceof DuoYouDetailActivity);
        View root = detail.getWindow().getDecorView();
        AppHarness.waitFor(() -> find(root, "角色达到30级") != null);
        assertEquals("仙侠传说", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("总奖励268.0元", ((TextView) detail.findViewById(R.id.tv_bounty)).getText().toString());
        assertNotNull(find(root, "等级奖励"));
        // A guest has no month card: the plain price, and what the card would pay (rate 0.2).
        assertNotNull(find(root, "+ 80.0元"));
        assertNotNull(find(root, "开通月卡最高可得 96.0元"));
    }

    @Test
    public void channel16HidesTheBannerButNotTheLists() throws Exception {
        AppHarness.signIn("13800000003", "111111"); // a player from channel 16
        FragmentHostActivity host = startHome();
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Filled lists show that the home's requests have returned.
        AppHarness.waitFor(() -> lists(home).size() == 4 && !names(lists(home).get(0).getView()).isEmpty());
        for (int i = 0; i < 25; i++) { // time for a banner reply to land, were one asked for
            AppHarness.idleFor(40);
            // A real sleep between idle rounds lets replies handled on other threads arrive; 25
            // rounds give any banner reply time to show.
            Thread.sleep(20);
        }

        // GONE means the banner takes no space, not just that it shows no pages.
        assertEquals(View.GONE, host.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void gameRowOpensItsDetailAndPullToRefreshReloadsEveryList() throws Exception {
        UserBean.Data me = AppHarness.signIn().getData();
        FragmentHostActivity host = startHome();
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().getFragments().get(0);
        // Waits for the list at index 1 to hold its two games.
        AppHarness.waitFor(() -> lists(home).size() == 4 && names(lists(home).get(1).getView()).size() == 2);
        View puzzles = lists(home).get(1).getView();
        // Fewer rows than a page: load-more ends after its short delay.
        AppHarness.idleFor(600);
        // find skips views that are not visible, so this passes only when the no-more footer is
        // actually shown.
        assertNotNull(find(puzzles, "没有更多了"));

        // row climbs from the name to its item so the click reaches the row's listener.
        row(find(puzzles, "方块消消乐")).performClick();
        Activity detail = AppHarness.follow(host);
        View root = detail.getWindow().getDecorView();
        AppHarness.waitFor(() -> find(root, "闯关奖励") != null);
        assertEquals("方块消消乐", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        // A player joins the game elsewhere; a pull reloads page 0 of each list in place.
        String before = count(puzzles, "方块消消乐");
        // After this API call the row's participant count is expected to change; the wait below
        // depends on it.
        ServiceFactory.getApiService().changeQudao(12, me.getToken(), me.getId()).blockingFirst();
        SmartRefreshLayout refresh = host.findViewById(R.id.srf_content);
        refresh.autoRefresh();
        // Idle time lets the refresh start and its requests go out before the count is polled.
        AppHarness.idleFor(1000);
        AppHarness.waitFor(() -> !count(puzzles, "方块消消乐").equals(before));
        AppHarness.waitFor(50, () -> !refresh.isRefreshing());
        // The names are still exactly these two, so page 0 replaced the rows rather than adding to
        // them.
        assertEquals(List.of("方块消消乐", "答题王者"), names(puzzles));
    }

    @Test
    public void searchShowsResultsThatOpenTheirDetail() throws Exception {
        AppHarness.signIn();
        // SearchActivity needs no extras to start.
        SearchActivity search = AppHarness.start(SearchActivity.class, new Intent());
        View root = search.getWindow().getDecorView();
        searchFor(search, "消除");
        AppHarness.waitFor(() -> find(root, "方块消消乐") != null);
        // Exactly one result name is visible for this keyword.
        assertEquals(List.of("方块消消乐"), names(search.findViewById(R.id.rv_common)));

        row(find(root, "方块消消乐")).performClick();
        Activity detail = AppHarness.follow(search);
        AppHarness.waitFor(() -> find(detail.getWindow().getDecorView(), "闯关奖励") != null);
        assertEquals("方块消消乐", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void historyIsSavedShownTappedBackIntoTheBoxAndCleared() throws Exception {
        AppHarness.signIn();
        SearchActivity first = AppHarness.start(SearchActivity.class, new Intent());
        searchFor(first, "农-场");
        // Advancing past the throttle window lets the second search tap count.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        searchFor(first, "三国");
        AppHarness.waitFor(() -> find(first.getWindow().getDecorView(), "三国战纪") != null);
        // The newest search is listed first, and the hyphenated keyword is kept as typed.
        assertEquals(List.of("三国", "农-场"), texts(first.findViewById(R.id.rv_history)));

        // A fresh activity shows the same history, so it is stored beyond the first activity.
        SearchActivity again = AppHarness.start(SearchActivity.class, new Intent());
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertEquals(List.of("三国", "农-场"), texts(history));
        // Tapping a history entry puts its text into the search box.
        row(find(history, "农-场")).performClick();
        assertEquals("农-场", ((EditText) again.findViewById(R.id.et_search)).getText().toString());

        // The delete icon empties the list at once, and a third activity shows none, so the stored
        // history is cleared too.
        again.findViewById(R.id.img_delete).performClick();
        AppHarness.idleFor(100);
        assertTrue(texts(history).isEmpty());
        SearchActivity third = AppHarness.start(SearchActivity.class, new Intent());
        assertTrue(texts(third.findViewById(R.id.rv_history)).isEmpty());
    }

    @Test
    public void aSearchWithoutHitsClearsTheOldResults() throws Exception {
        AppHarness.signIn();
        SearchActivity search = AppHarness.start(SearchActivity.class, new Intent());
        searchFor(search, "星海");
        AppHarness.waitFor(() -> names(search.findViewById(R.id.rv_common)).contains("星海奇缘"));

        // Advancing past the throttle lets the second search run.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        searchFor(search, "没有这个游戏");
        // An empty names list means no visible result name remains from the earlier search.
        AppHarness.waitFor(() -> names(search.findViewById(R.id.rv_common)).isEmpty());
    }

    // ------------------------------------------------------------------ support

    private static FragmentHostActivity startHome() {
        // The fragment_class extra makes the host create HomeFragment.
        MyApplication app = ApplicationProvider.getApplicationContext();
        return AppHarness.start(FragmentHostActivity.class,
                new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", HomeFragment.class.getName()));
    }

    /** The four tag lists, in tag order. */
    private static List<Fragment> lists(HomeFragment home) {
        // Each list fragment with a view goes into the slot given by its GAME_TYPE argument, which
        // must be 0 to 3; then the first n slots are returned, so if only types 0 and 2 had views,
        // n is 2 and the result holds type 0 followed by null.
        Fragment[] byType = new Fragment[4];
        int n = 0;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof DuoYouGameListFragment && f.getView() != null) {
                byType[f.getArguments().getInt(DuoYouGameListFragment.GAME_TYPE)] = f;
                n++;
            }
        }
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(byType[i]);
        }
        return list;
    }

    private static View currentPage(Banner banner) {
        // ViewPager2's first child is its internal RecyclerView; the holder for the current item
        // is null until that page is bound.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(banner.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    /** Like AppHarness.waitFor, but lets time pass too (delayed posts such as a closing refresh header). */
    static void searchFor(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // searchFor types the keyword into et_search, taps tv_search and idles briefly; results
        // may arrive later, so callers wait for them.
        search.findViewById(R.id.tv_search).performClick();
        AppHarness.idleFor(10);
    }

    /** The participant count shown in the row that holds the given game name. */
    private static String count(View list, String name) {
        // The participant count is compared as its shown text.
        return ((TextView) row(find(list, name)).findViewById(R.id.tv_account_count)).getText().toString();
    }

    /** The game names (tv_name) shown in a list, top to bottom. */
    static List<String> names(View root) {
        List<String> names = new ArrayList<>();
        // Names come in view-tree order, which for a vertical list is top to bottom.
        collect(root, names, R.id.tv_name);
        return names;
    }

    private static void collect(View view, List<String> out, int id) {
        // Invisible or gone subtrees are skipped entirely, so hidden names are never counted.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // tv_name views with empty text are skipped.
        if (view instanceof TextView && view.getId() == id && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, id);
            }
        }
    }

    /** The first visible TextView under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // The same visibility rule applies; the search is depth-first in child order, so the first
        // match in that order wins.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The RecyclerView row that holds view. */
    static View row(View view) {
        View v = view;
        // The view must sit inside a RecyclerView item; each step moves up one parent until the
        // next parent is the RecyclerView itself.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
