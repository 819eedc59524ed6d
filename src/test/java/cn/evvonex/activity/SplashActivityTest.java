/*
 * Robolectric tests for the app's start through SplashActivity. Splash loads client config, saves
 * the support contacts, shows the ad in its container over the logo image, and then opens login or
 * main. The tests set the release the fake server offers with SERVER.publishRelease. A newer
 * release shows an update prompt under the "input-prompt" tag, which can be skipped, or, when
 * forced, can only download and hand the APK to the installer. tearDown publishes release 24, not
 * forced, again, so a newer release set in one test does not carry into the next. Ad timing is
 * passed by idling 3000.
 */
package cn.evvonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.TextProgressBar;



import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: Splash, its client config, the splash ad, and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the harness so that each start sees no stored user unless the test signs one in.
        AppHarness.reset();
    }

    @After
    public void tearDown() {
        // Sets the published release back to 24, not forced, after each test.
        AppHarness.SERVER.publishRelease(24, false);
    }

    @Test
    public void firstRunSavesSupportContactsShowsTheAdThenOpensLogin() {
        // Starts splash as the launcher would and idles 30 so the config request can begin.
        SplashActivity splash = startSplash();
        AppHarness.waitFor(() -> adView(splash) != null);
        // Compares child order in the shared parent, since a later child is drawn on top of
        // earlier ones.
        ViewGroup screen = (ViewGroup) splash.findViewById(R.id.splash_container).getParent();
        assertTrue("the ad is drawn over the open-screen image", screen.indexOfChild(splash.findViewById(R.id.splash_container))
                > screen.indexOfChild(splash.findViewById(R.id.img_logo_bg)));

        // The support QQ and WeChat contacts come from the config reply and are saved to
        // preferences.
        assertEquals("10000000", SPUtils.getSPString("official_qq", ""));
        assertEquals("demo_wx", SPUtils.getSPString("official_wx", ""));
        // Nothing is started while the ad is still showing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Idling 3000 lets the ad's time run out, and splash then opens login and finishes.
        AppHarness.idleFor(3000); // the ad's time runs out
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cachedUserIsRestoredAndGoesToMain() throws Exception {
        UserBean user = AppHarness.signIn();
        // Clears the in-memory user but keeps the stored one, so splash has to restore it from
        // preferences.
        GlobalInfo.INSTANCE.reset();

        SplashActivity splash = startSplash();
        // The restore happens during startup, before the ad, so the token matches right away.
        assertEquals(user.getData().getToken(), GlobalInfo.INSTANCE.getUserInfo().getData().getToken());
        AppHarness.waitFor(() -> adView(splash) != null);
        AppHarness.idleFor(3000);

        // follow starts the activity splash launched, and for a restored user that is
        // MainActivity.
        Activity main = AppHarness.follow(splash);
        assertTrue(main instanceof MainActivity);
        AppHarness.idleFor(1000);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainTabBar).getVisibility());
    }

    @Test
    public void newerReleaseIsOfferedAndCanBeSkipped() {
        // Release 25, not forced, is newer than the installed build, so the prompt shows with a
        // visible skip button.
        AppHarness.SERVER.publishRelease(25, false);
        SplashActivity splash = startSplash();
        AppHarness.waitFor(() -> prompt(splash) != null);

        View dialog = prompt(splash).getDialog().getWindow().getDecorView();
        TextView skip = dialog.findViewById(R.id.tv_btn_left);
        assertEquals("跳过", skip.getText().toString());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The ad waits until the prompt is answered.
        assertNull(adView(splash));
        // Skipping dismisses the prompt, and the ad and then login follow.
        skip.performClick();
        AppHarness.waitFor(() -> adView(splash) != null);
        AppHarness.idleFor(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningToTheUpdatePromptKeepsItSingle() throws Exception {
        AppHarness.SERVER.publishRelease(25, false);
        // An ActivityController is used so the test can drive the lifecycle by hand.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, null).setup();
        SplashActivity splash = controller.get();
        AppHarness.idleFor(30);
        AppHarness.waitFor(() -> prompt(splash) != null);

        // Runs a full background-and-return cycle, which can make splash ask for config again.
        controller.pause().stop().restart().start().resume();
        AppHarness.idleFor(30);
        // Real time passes for a second config reply to arrive, if one was requested.
        Thread.sleep(500); // time for a second config reply
        AppHarness.idleFor(30);
        // Counts the fragments with the prompt tag, so a second reply must not add a second
        // prompt.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "input-prompt".equals(f.getTag())).count());
    }

    @Test
    public void forcedUpdateCannotBeSkippedAndDownloadsTheApkToTheInstaller() {
        // Release 26, forced, hides the skip button.
        AppHarness.SERVER.publishRelease(26, true);
        SplashActivity splash = startSplash();
        AppHarness.waitFor(() -> prompt(splash) != null);

        View dialog = prompt(splash).getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_btn_left).getVisibility());
        // Tapping the right button starts the download. The install intent is taken from the
        // application's started-activity queue.
        dialog.findViewById(R.id.tv_btn_right).performClick();
        MyApplication app = ApplicationProvider.getApplicationContext();
        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait.
        AppHarness.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The most recent dialog is the download progress dialog, which should stand at 100 and be
        // closed.
        Dialog progress = ShadowDialog.getLatestDialog(); // shown for the download, closed at its end
        assertEquals(100, ((TextProgressBar) progress.findViewById(R.id.pb_progressBar)).getProgress());
        assertFalse(progress.isShowing());
    }

    private static SplashActivity startSplash() {
        SplashActivity splash = AppHarness.start(SplashActivity.class, null);
        // Idles 30 so the config request can start before callers poll.
        AppHarness.idleFor(30);
        return splash;
    }

    private static View adView(SplashActivity splash) {
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The ad is the first child of the container, and an empty container means the ad has not
        // been shown yet.
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /**
     * Returns null until the update prompt has been added under its tag.
     */
    private static DialogFragment prompt(SplashActivity splash) {
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("input-prompt");
    }
}
