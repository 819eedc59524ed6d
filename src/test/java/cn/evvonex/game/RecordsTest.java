/*
 * Checks two record screens under Robolectric: DuoYouParticipationRecordActivity's list of games
 * the user joined, and RecordFragment's awards list hosted in FragmentHostActivity. Both tests
 * reset AppHarness, sign in, and read the screen through the find, names and row helpers of
 * HomeAndSearchTest. The participation test changes server state during the test with changeQudao,
 * then pulls to refresh, expects the newly joined game to appear, and opens it. The awards test
 * subscribes to RxBus before pulling, to see that the pull asks the list to reload and that the
 * refresh is closed afterwards.
 */
package cn.evvonex.game;

import static cn.evvonex.game.HomeAndSearchTest.find;
import static cn.evvonex.game.HomeAndSearchTest.names;
import static cn.evvonex.game.HomeAndSearchTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.activity.DuoYouParticipationRecordActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.RecordFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.RxBus;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.observers.TestObserver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The participation records and the awards records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecordsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void participationRecordsListJoinedGamesRefreshAndOpenTheirDetail() throws Exception {
        // The user's token and id feed the server calls below and the account text expected on the
        // detail page.
        UserBean.Data me = AppHarness.signIn().getData();
        // blockingFirst waits for the server's reply, so the join is recorded before the activity
        // loads its list.
        ServiceFactory.getApiService().changeQudao(12, me.getToken(), me.getId()).blockingFirst();
        DuoYouParticipationRecordActivity records = AppHarness.start(DuoYouParticipationRecordActivity.class, new Intent());
        View list = records.findViewById(R.id.rv_common);
        AppHarness.waitFor(() -> !names(list).isEmpty());
        assertEquals(List.of("方块消消乐"), names(list));
        View row = row(find(list, "方块消消乐"));
        // Each row's totals, price and period come from the server's record for that game.
        assertEquals("累计已赚0.0元", ((TextView) row.findViewById(R.id.tv_earn_cumulatively)).getText().toString());
        assertEquals("+38.8元", ((TextView) row.findViewById(R.id.price_desc)).getText().toString());
        assertEquals("第3期", ((TextView) row.findViewById(R.id.tv_period)).getText().toString());

        // Joined another game meanwhile: a pull shows it.
        ServiceFactory.getApiService().changeQudao(13, me.getToken(), me.getId()).blockingFirst();
        SmartRefreshLayout refresh = records.findViewById(R.id.srf_content);
        refresh.autoRefresh();
        // The idle lets the pull start. The wait then ends only once both rows are shown and the
        // layout has closed its refresh.
        AppHarness.idleFor(1000);
        AppHarness.waitFor(50, () -> names(list).size() == 2 && !refresh.isRefreshing());
        assertEquals(List.of("方块消消乐", "三国战纪"), names(list));

        row(find(list, "三国战纪")).performClick();
        // follow returns the activity that the tap started from the records screen, and the
        // instance check confirms it is the game detail.
        Activity detail = AppHarness.follow(records);
        assertTrue(detail instanceof DuoYouDetailActivity);
        // The account text is built from the signed-in user's id, so it appears only after the
        // detail has loaded that user's account.
        AppHarness.waitFor(() -> find(detail.getWindow().getDecorView(), "游戏账号：YX" + me.getId()) != null);
        assertEquals("三国战纪", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void awardsRecordsShowNewestFirstAndPullToRefreshReloadsThem() throws Exception {
        AppHarness.signIn();
        MyApplication app = ApplicationProvider.getApplicationContext();
        FragmentHostActivity host = AppHarness.start(FragmentHostActivity.class,
                new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", RecordFragment.class.getName()));
        // The decor view is searched because the fragment's views sit inside the host's content
        // area.
        View root = host.getWindow().getDecorView();
        // Three entries while only two distinct games appear: the same game's awards are kept as
        // separate rows.
        AppHarness.waitFor(() -> names(root).size() == 3);
        assertNotNull(find(root, "奖励记录"));
        assertEquals(List.of("仙侠传说", "欢乐斗地主", "仙侠传说"), names(root));
        assertNotNull(find(root, "用户1380****0001 角色达到100级"));
        assertNotNull(find(root, "+80.0元"));
        AppHarness.idleFor(600);
        // The footer text appears once the list knows the first page was the last, which is why
        // the idle above comes before this check.
        assertNotNull(find(root, "没有更多了")); // one page only

        // The subscription is made before the pull, so the event the pull posts is recorded.
        TestObserver<RxbusEvent> events = RxBus.getInstance().toObservable(RxbusEvent.class).test();
        SmartRefreshLayout refresh = host.findViewById(R.id.srf_content);
        refresh.autoRefresh();
        AppHarness.idleFor(1000);
        // get(0) is the first event since subscribing; type 1 is the reload request the pull
        // sends.
        assertEquals(1, events.values().get(0).getType()); // the pull asks the list to reload
        AppHarness.waitFor(50, () -> !refresh.isRefreshing()); // closed by the list once it reloaded
        // The reload must give the same three entries in the same order, with no duplicates.
        assertEquals(List.of("仙侠传说", "欢乐斗地主", "仙侠传说"), names(root));
    }
}
