/*
 * Drives the Mine fragment inside FragmentHostActivity under Robolectric against the harness's
 * test server. openMine starts a new host each time and waits for the fragment and its seven-item
 * check-in grid before any test reads the screen. The tests check the profile and coin totals
 * before and after a daily check-in and after a pull to refresh. They also check the screen that
 * each link opens, the phone prompt a guest gets on withdrawal, and the statistics entry that only
 * the manager account sees. Started activities are read from the host activity.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.callAs;
import static cn.evvonex.account.AccountSupport.dialog;
import static cn.evvonex.account.AccountSupport.invite;
import static cn.evvonex.account.AccountSupport.item;
import static cn.evvonex.account.AccountSupport.rows;
import static cn.evvonex.account.AccountSupport.started;
import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.AppHarness.texts;
import static cn.evvonex.account.AccountSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.activity.CommonProblemActivity;
import cn.evvonex.activity.ExchangeHistoryActivity;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.SettingActivity;
import cn.evvonex.activity.TaskRecordActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.MineFragment;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.widget.CommonInputBuilderDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native Mine screen, opened in the fragment host: profile, coins, daily check-in and the links. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /** Opens Mine in the fragment host and returns the fragment's own view. */
    private static View openMine() {
        // The host builds the fragment class named in the fragment_class extra; the fragment is
        // added after start, so it is waited for before the lookup.
        FragmentHostActivity host = AppHarness.start(FragmentHostActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                        .putExtra("fragment_class", MineFragment.class.getName()));
        AppHarness.waitFor(50, () -> host.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        Fragment mine = host.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        RecyclerView grid = mine.requireView().findViewById(R.id.rv_common);
        // The grid is filled from a request; waiting for its 7 items means the first load has
        // finished before anything is read.
        AppHarness.waitFor(50, () -> rows(grid).size() == 7);
        return mine.requireView();
    }

    /**
     * Reads from the fragment's view instead of from an activity.
     */
    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /**
     * The host is recovered from the view's context, so a test only needs to keep the view.
     */
    private static Activity host(View mine) {
        return (Activity) mine.getContext();
    }

    /**
     * Fails unless the intent targets the web view activity, then returns the page address it
     * carries in the url extra.
     */
    private static String url(Intent web) {
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    @Test
    public void showsProfileAndCoinsAndChecksInOncePerDay() {
        UserBean user = AppHarness.signIn();
        invite(user.getData().getId(), 1); // 5000 coins earned since signing in
        View mine = openMine();
        // 5000 coins show as 0.5元, and 6388 below shows as 0.63元: the yuan figure is coins divided
        // by 10000, with digits past the second decimal dropped rather than rounded.
        AppHarness.waitFor(50, () -> "5000".equals(text(mine, R.id.tv_totalGold)));
        assertEquals("0.5元", text(mine, R.id.tv_about_rmb));
        assertEquals(user.getData().getName(), text(mine, R.id.tv_name));
        assertEquals(String.valueOf(user.getData().getId()), text(mine, R.id.tv_id));
        RecyclerView grid = mine.findViewById(R.id.rv_common);
        // The second grid item is labelled with tomorrow's local date in MM-dd, so the expected
        // label is computed from the device clock.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Before checking in, both days offer 1388 coins; the first item has a fixed text label
        // where the second has a date.
        assertEquals(Arrays.asList("\u4eca\u5929", "1388"), texts(item(grid, 0)));
        assertEquals(Arrays.asList(new SimpleDateFormat("MM-dd").format(tomorrow.getTime()), "1388"), texts(item(grid, 1)));

        TextView checkIn = mine.findViewById(R.id.tv_clickToCheckIn);
        tap(checkIn);
        // The reward dialog is filled when the check-in request returns, so the wait needs both
        // the dialog and its coin field.
        AppHarness.waitFor(50, () -> dialog() != null && dialog().findViewById(R.id.tv_baseCoin) != null);
        assertEquals("金币 +1388", ((TextView) dialog().findViewById(R.id.tv_baseCoin)).getText().toString());
        assertEquals("额外金币 +0", ((TextView) dialog().findViewById(R.id.tv_extraCoin)).getText().toString());
        // After the check-in, the button text changes, the button is disabled and today's item
        // replaces its coin amount with a fixed mark.
        assertEquals("\u4eca\u65e5\u5df2\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427~", checkIn.getText().toString());
        assertFalse(checkIn.isEnabled());
        assertEquals(Arrays.asList("\u4eca\u5929", "\u5df2\u7b7e"), texts(item(grid, 0)));
        // 5000 + 1388 = 6388 coins once the check-in reward is counted.
        AppHarness.waitFor(50, () -> "6388".equals(text(mine, R.id.tv_totalGold)));
        assertEquals("0.63元", text(mine, R.id.tv_about_rmb));
        // The server holds the sign-in under DateTimeUtil's month-day string for today.
        assertTrue(callAs(user, "api/user/sign/record", "uid", user.getData().getId()).getAsJsonObject("data")
                .getAsJsonArray("signRecord").toString().contains(DateTimeUtil.todayMonthAndDay()));
        // A second 5000-coin invite that only a fresh read can show: once the pull completes, the
        // total moves from 6388 to 11388.
        invite(user.getData().getId(), 1);
        AppHarness.idleFor(300); // the last reload's finishRefresh(200) runs out before the pull
        ((SmartRefreshLayout) mine.findViewById(R.id.srf_content)).autoRefresh(); // a pull reads the coins again
        AppHarness.waitFor(50, () -> "11388".equals(text(mine, R.id.tv_totalGold)));

        // Opened again the same day: today stays signed and check-in stays closed.
        View again = openMine();
        // The second host builds its own fragment, so this signed state comes from its own loading
        // and not from the first fragment's views.
        TextView checkInAgain = again.findViewById(R.id.tv_clickToCheckIn);
        assertEquals("\u4eca\u65e5\u5df2\u7b7e\u5230\uff0c\u660e\u5929\u518d\u6765\u5427~", checkInAgain.getText().toString());
        assertFalse(checkInAgain.isEnabled());
        assertEquals(Arrays.asList("\u4eca\u5929", "\u5df2\u7b7e"), texts(item(again.findViewById(R.id.rv_common), 0)));
    }

    @Test
    public void eachLinkOpensItsPageAndWithdrawalAsksForAPhoneFirst() {
        UserBean user = AppHarness.signIn();
        View mine = openMine();
        Activity host = host(mine);
        // For an ordinary signed-in user the statistics entry is hidden; the manager test below
        // sees it.
        assertEquals(View.GONE, mine.findViewById(R.id.si_statistics).getVisibility());

        tap(mine.findViewById(R.id.tv_withdrawal)); // a guest has no phone yet
        // Unlike the prompt on the invite screen, this one sits on the hosted fragment's child
        // fragment manager, so it is looked up through that fragment.
        Fragment fragment = ((FragmentHostActivity) host).getSupportFragmentManager().findFragmentById(R.id.fl_container);
        CommonInputBuilderDialog bindFirst = (CommonInputBuilderDialog) fragment.getChildFragmentManager().findFragmentByTag("input-prompt");
        assertTrue(texts(bindFirst.requireView()).contains("\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7"));
        // The prompt's right button leads to the phone binding screen.
        tap(bindFirst.requireView().findViewById(R.id.tv_btn_right));
        assertEquals(RebindPhoneActivity.class.getName(), started(host).getComponent().getClassName());

        // links and pages are parallel arrays: the link at each index must open the page at the
        // same index, so both must be changed together.
        int[] links = {R.id.dt_my_withdraw, R.id.dt_task_record, R.id.si_common_problem, R.id.si_feedback, R.id.layout_left};
        Class<?>[] pages = {ExchangeHistoryActivity.class, TaskRecordActivity.class, CommonProblemActivity.class,
                FeedbackActivity.class, SettingActivity.class};
        for (int i = 0; i < links.length; i++) {
            tap(mine.findViewById(links[i]));
            assertEquals(pages[i].getName(), started(host).getComponent().getClassName());
        }
        // Only the start and end of the address are checked, since the v= value between them isn't
        // fixed here; the end carries the user's token and id.
        tap(mine.findViewById(R.id.dt_vipCentre));
        String vip = url(started(host));
        assertTrue(vip, vip.startsWith("https://static.app-site.example/apph5/vip/my.html?v="));
        assertTrue(vip, vip.endsWith("&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId()));
        tap(mine.findViewById(R.id.si_common_userAgreement));
        assertEquals("http://static.app-site.example/apph5/agreement.html", url(started(host)));

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each of these entries copies an account id to the clipboard and announces it in a toast;
        // the clipboard holds only the latest copy.
        tap(mine.findViewById(R.id.si_common_qq));
        assertEquals("已复制官方QQ号，打开QQ", toast());
        assertEquals("10000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(mine.findViewById(R.id.si_common_wx));
        assertEquals("已复制官方微信号，打开微信", toast());
        assertEquals("demo_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With a phone, withdrawal opens at once.
        AccountSupport.signInByWeChat();
        View withPhone = openMine();
        tap(withPhone.findViewById(R.id.tv_withdrawal));
        // The intent is read from the new host, because each openMine starts its own activity.
        assertEquals(AlipayWithdrawActivity.class.getName(), started(host(withPhone)).getComponent().getClassName());
    }

    @Test
    public void aChannelManagerAlsoGetsTheStatisticsPage() {
        // A seeded phone and password; per the test name, this account is a channel manager.
        UserBean manager = AppHarness.signIn("13700000001", "888888");
        View mine = openMine();
        // For this account the entry is visible and opens a web page that ends with the same token
        // and id query as the VIP page.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.si_statistics).getVisibility());
        tap(mine.findViewById(R.id.si_statistics));
        String proxy = url(started(host(mine)));
        assertTrue(proxy, proxy.startsWith("https://static.app-site.example/apph5/proxy/index.html?v="));
        assertTrue(proxy, proxy.endsWith("&token=" + manager.getData().getToken() + "&tokenId=" + manager.getData().getId()));
    }
}
