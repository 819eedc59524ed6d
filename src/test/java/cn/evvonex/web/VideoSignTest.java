/*
 * Tests the sign-in flow started from the home tab. A "sign" bridge message shows a dialog with
 * two slots, and tapping a slot starts VideoSignActivity. After the video the server pays coins
 * into the slot's range, a success dialog shows the whole-coin amount, and the slot counts down
 * before it can be used again. setUp swaps RxJava's computation scheduler for a TestScheduler and
 * tearDown restores it, so the countdown moves only when the test advances the clock. The second
 * test uses up two of a slot's sign-ins on the server first, so that the app's own sign-in reaches
 * the limit.
 */
package cn.evvonex.web;

import static cn.evvonex.web.MainActivityTest.startMain;
import static cn.evvonex.web.MainActivityTest.tab;
import static cn.evvonex.web.WebBridgeTest.send;
import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.VideoSignActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.presenter.HomeWebViewPresenter;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.SignUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the Home page: the slots dialog, the video ad, api/user/signIn/do and the reward. */
@RunWith(RobolectricTestRunner.class)
public class VideoSignTest {
    /** The slot countdown ticks on the computation scheduler; this clock drives it. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Signed in before MainActivity starts, and its token and id are used for the direct server
     * calls.
     */
    private UserBean user;
    /**
     * The main screen opened in setUp, whose home tab sends the "sign" message.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // This must be set before startMain, so any computation-scheduler work the screen starts
        // uses the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        user = AppHarness.signIn();
        main = startMain();
    }

    @After
    public void tearDown() {
        MainActivityTest.closeMains();
        // Restores the default schedulers, so the test clock does not reach into later tests.
        RxJavaPlugins.reset();
    }

    /** The page's sign message; the 1 s guard against double taps is a static clock, let go here. */
    private AlertDialog openSignDialog() throws Exception {
        // The field is static, so resetting it to 0 lets a second openSignDialog in the same test
        // pass the 1 s guard.
        Field last = HomeWebViewPresenter.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        CustomDialog.cancelDialog(); // the dialog is kept in a static field; drop one left from before
        send(tab(main, HomeWebViewFragment.class), "sign", null);
        // The dialog appears after the server answers, so the test polls the static field until it
        // is set and showing.
        AppHarness.waitFor(() -> CustomDialog.alertDialog != null && CustomDialog.alertDialog.isShowing());
        return CustomDialog.alertDialog;
    }

    /** Taps the slot, watches the stand-in video to its end, and waits for the server's reward. */
    private VideoSignActivity watchVideo(AlertDialog dialog, int slot) throws Exception {
        dialog.findViewById(slot).performClick();
        // follow returns the VideoSignActivity that the slot tap started from the main screen.
        VideoSignActivity video = (VideoSignActivity) AppHarness.follow(main);
        // 5 s of looper time lets the video run to its end and the sign-in request go out.
        AppHarness.idleFor(5000);
        // Each slot has its own tap label: slot 1 uses tv_click1 and slot 2 uses tv_click2.
        TextView click = dialog.findViewById(slot == R.id.rl_sign1 ? R.id.tv_click1 : R.id.tv_click2);
        // The label becomes disabled once the server's reply is handled, which the tests take as
        // the reward having been paid.
        AppHarness.waitFor(() -> !click.isEnabled());
        return video;
    }

    private double coinOnServer() {
        // Reads the balance fresh from the server, blocking until it answers. The user's id is
        // passed both as the caller and as the person asked about.
        return ServiceFactory.getApiService().getPersonalInfo(user.getData().getToken(), user.getData().getId(), user.getData().getId())
                .blockingFirst().getData().getCoin();
    }

    @Test
    public void signSlotPlaysTheVideoThenPaysTheRewardAndCountsDown() throws Exception {
        AlertDialog dialog = openSignDialog();
        assertEquals("+ 100-500金币", ((TextView) dialog.findViewById(R.id.tv_gold1)).getText().toString());
        assertEquals("+ 300-1000金币", ((TextView) dialog.findViewById(R.id.tv_gold2)).getText().toString());

        VideoSignActivity video = watchVideo(dialog, R.id.rl_sign1);
        assertEquals(1, video.getIntent().getIntExtra("sign_type", 0));
        double coin = coinOnServer();
        // The balance must fall within slot 1's advertised range of 100 to 500.
        assertTrue(coin >= 100 && coin <= 500);

        AppHarness.idleFor(2000);
        assertTrue(video.isFinishing());
        Dialog success = ShadowDialog.getLatestDialog();
        // The amount is cut to a whole number before comparison. For example, a coin of 237.0 must
        // show as "金币 +237".
        assertTrue(texts(success.getWindow().getDecorView()).toString(), texts(success.getWindow().getDecorView()).toString().contains("金币 +" + (long) coin));
        // After another 2.5 s of looper time the success dialog must have closed by itself.
        AppHarness.idleFor(2500);
        assertFalse(success.isShowing());

        TextView click = dialog.findViewById(R.id.tv_click1);
        // One tick on the test clock takes the label from 30 to 29 s. The idle then delivers that
        // update to the main thread.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppHarness.idleFor(100);
        assertEquals("29 s", click.getText().toString());
        // After 29 more seconds, 30 in total, the countdown is over and the label and slot are
        // enabled again.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        AppHarness.idleFor(100);
        assertEquals("签到领钱", click.getText().toString());
        assertTrue(click.isEnabled() && dialog.findViewById(R.id.rl_sign1).isEnabled());
    }

    @Test
    public void slotThatReachesItsDailyLimitIsGreyedOut() throws Exception {
        // The signature input is the slot, the timestamp and the key joined together. Adding i
        // keeps the two timestamps distinct.
        for (int i = 0; i < 2; i++) { // two of slot 2's three sign-ins for today, signed as the app signs them
            long now = System.currentTimeMillis() + i;
            ServiceFactory.getApiService().signInDo(user.getData().getToken(), user.getData().getId(), 2, now,
                    SignUtil.videoSign("2" + now + "YOUR_SIGN_KEY")).blockingFirst();
        }
        AlertDialog dialog = openSignDialog();
        TextView click = dialog.findViewById(R.id.tv_click2);
        // One sign-in is left on the slot, so it is still enabled.
        assertTrue(click.isEnabled());

        watchVideo(dialog, R.id.rl_sign2);
        // The app's sign-in uses the last one, so the label switches to the already-signed text
        // instead of counting down.
        assertEquals("已签到过", click.getText().toString());
        AppHarness.idleFor(2000);

        // Reopening the dialog reads the limit again from the server, and the slot must stay
        // disabled.
        TextView again = openSignDialog().findViewById(R.id.tv_click2);
        assertEquals("已签到过", again.getText().toString());
        assertFalse(again.isEnabled());
    }
}
