/*
 * Checks MainActivity for a signed-in user. It covers the page each of the four tabs loads and the
 * token suffix it carries, how tapping the tab bar hides the previous tab, how a "join" message
 * from a task page closes it and returns to the earn tab, the bind-phone request for a guest of a
 * particular channel, and the push device id reported to the server. The static helpers startMain,
 * tab, tapTab and closeMains are shared with other test classes. Every activity that startMain
 * opens is kept in MAINS until closeMains destroys it after each test.
 */
package cn.evvonex.web;

import static cn.evvonex.web.WebBridgeTest.page;
import static cn.evvonex.web.WebBridgeTest.send;
import static cn.evvonex.web.WebBridgeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.EarnWebViewFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.fragment.MineWebViewFragment;
import cn.evvonex.fragment.QuickEarnWebViewFragment;
import cn.evvonex.network.ServiceFactory;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: its four web tabs, switching between them, and the device report after login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The user signed in before each test, whose token and id form the query suffix that every tab
     * URL must end with.
     */
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        user = AppHarness.signIn();
    }

    @After
    public void tearDown() {
        closeMains();
    }

    /**
     * A static list, so activities opened by other test classes through startMain also land here,
     * and only closeMains empties it.
     */
    private static final List<ActivityController<MainActivity>> MAINS = new ArrayList<>();

    /**
     * Builds and sets up a MainActivity and records its controller for teardown. It then idles 100
     * ms so the first tab and its page load settle before the caller looks at them.
     */
    static MainActivity startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)).setup();
        MAINS.add(main);
        AppHarness.idleFor(100);
        return main.get();
    }

    /** Closes the main screens a test opened, so their pages stop listening to the app's events. */
    static void closeMains() {
        for (ActivityController<MainActivity> main : MAINS) {
            // This follows the normal lifecycle order, so the pause and stop callbacks run before
            // destroy.
            main.pause().stop().destroy();
        }
        MAINS.clear();
    }

    static BaseWebViewFragment tab(MainActivity main, Class<?> cls) {
        // Tabs are found by a tag equal to the fragment class's full name, and the result is null
        // if no such tab has been added.
        return (BaseWebViewFragment) main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /**
     * The index is the child position in the tab bar, and the idle lets the fragment transaction
     * that hides and shows tabs complete.
     */
    static void tapTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        AppHarness.idleFor(100);
    }

    @Test
    public void eachTabLoadsItsPageWithTheUsersToken() {
        MainActivity main = startMain();
        // For example, token abc and id 5 give "&token=abc&tokenId=5", which every tab URL must
        // end with.
        String token = "&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId();
        // Only the part up to "v=" is compared, because the value after it is not checked.
        String[] pages = {"https://static.app-host.example/apph5/home/index.html?v=",
                "https://static.h5game.example/apph5/kuaizhuan/index.html?v=",
                "https://static.app-host.example/apph5/zhuanqian/index.html?v=",
                "https://static.h5game.example/apph5/my/index.html?v="};
        Class<?>[] tabs = {HomeWebViewFragment.class, QuickEarnWebViewFragment.class, EarnWebViewFragment.class, MineWebViewFragment.class};
        // Tab 0 is visible at start without a tap. From tab 1 on, each tap must hide the tab that
        // was shown before it.
        for (int i = 0; i < tabs.length; i++) {
            if (i > 0) {
                tapTab(main, i);
                assertTrue(tab(main, tabs[i - 1]).isHidden());
            }
            BaseWebViewFragment shown = tab(main, tabs[i]);
            assertFalse(shown.isHidden());
            assertTrue(url(shown), url(shown).startsWith(pages[i]));
            assertTrue(url(shown), url(shown).endsWith(token));
        }
    }

    @Test
    public void joinFromATaskPageClosesItAndShowsTheEarnTab() throws Exception {
        MainActivity main = startMain();
        // A "task" message from the home page starts a page activity, and follow returns that
        // activity.
        send(tab(main, HomeWebViewFragment.class), "task", null);
        BaseWebViewActivity task = (BaseWebViewActivity) AppHarness.follow(main);
        assertTrue(url(page(task)).startsWith("https://static.h5-portal.example/apph5/fuli/index.html?v="));

        // The join must finish only the task page and must switch the main screen to the earn tab.
        send(page(task), "join", null);

        assertTrue(task.isFinishing());
        assertFalse(main.isFinishing());
        Fragment earn = tab(main, EarnWebViewFragment.class);
        assertFalse(earn.isHidden());
        assertTrue(tab(main, HomeWebViewFragment.class).isHidden());
    }

    @Test
    public void homeTabAsksAGuestWhoseChannelMustBindAPhoneToBindOne() {
        // The guest login is kept as the current user before MainActivity starts, and this
        // channel's guest is expected to be sent to bind a phone.
        AppHarness.keep(ServiceFactory.getApiService().loginByTourist("guest-of-channel-18", "Android").blockingFirst());
        MainActivity main = startMain();
        // The bind request comes after an asynchronous reply, so the test waits until some
        // activity has been queued before taking it.
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(RebindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("bindPhone", false));
    }

    @Test
    public void mainReportsThePushDeviceIdOfTheSignedInUser() throws Exception {
        startMain();
        // The device report is sent in the background, and the server stores it as JSON under the
        // user's id.
        AppHarness.waitFor(() -> AppHarness.SERVER.device(user.getData().getId()) != null);
        JSONObject device = new JSONObject(AppHarness.SERVER.device(user.getData().getId()));
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), device.getString("deviceId"));
    }
}
