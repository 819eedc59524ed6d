/*
 * Robolectric tests for RebindPhoneActivity in both of its modes. The "bindPhone" extra picks bind
 * mode (true) or login mode (false). A TestScheduler replaces the computation scheduler, so one
 * clock drives both the tap throttles and the code countdown. The local tap() advances that clock
 * by one second after each click. The tests check the countdown text, the SMS code held by the
 * server, the phone saved into GlobalInfo, and the RxBus event sent on a successful bind.
 */
package cn.evvonex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.RxBus;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone by SMS code, from settings (bind mode) and at sign-in (login mode). */
@RunWith(RobolectricTestRunner.class)
public class RebindPhoneActivityTest {

    /** Drives the tap throttles and the 60 s countdown (computation scheduler). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Resets the harness, then sends every computation-scheduler request to the test clock.
        AppHarness.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // A null handler restores the normal computation scheduler after each test.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void smsCodeWithCountdownThenBindsThePhone() {
        AppHarness.signIn();
        // Bind mode needs a signed-in user, whose phone the bind updates.
        RebindPhoneActivity page = open(true);
        TextView getCode = page.findViewById(R.id.tv_getCaptcha);
        String phone = AppHarness.newPhone();
        type(page, R.id.ed_phone, phone);
        tap(page, R.id.tv_getCaptcha);

        // tap() has already advanced one second, so the 60-second countdown shows "59 s" and the
        // button stays disabled.
        assertFalse(getCode.isEnabled());
        assertEquals("59 s", getCode.getText().toString());
        // The send is asynchronous, so the test waits for the sent toast before it reads the code
        // the server issued.
        AppHarness.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = AppHarness.SERVER.smsCode(phone);
        // The remaining 59 seconds end the countdown, and after the idle the button again reads
        // "get code" and is enabled.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        AppHarness.idleFor(10);
        assertEquals(page.getString(R.string.get_verification_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // Subscribes before submitting so that the bind event is captured. The bind event has type
        // 10 and carries the phone as its data.
        TestObserver<RxbusEvent> events = RxBus.getInstance().toObservable(RxbusEvent.class).test();
        type(page, R.id.ed_captcha, code);
        tap(page, R.id.tv_submit);
        // The page finishes after a successful bind, and the test waits for that before checking
        // the toast and the user.
        AppHarness.waitFor(page::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, GlobalInfo.INSTANCE.getUserBean().getData().getPhone());
        assertEquals(10, events.values().get(0).getType());
        assertEquals(phone, events.values().get(0).getData());
        // A null code here shows that the bind used up the code on the server.
        assertNull(AppHarness.SERVER.smsCode(phone)); // the code was used up by api/bind
    }

    @Test
    public void alreadyBoundPhoneIsShownInsteadOfTheForm() {
        // This account already has a phone, so the form is hidden and the bound number is shown.
        AppHarness.signIn("13800000001", "123456");
        RebindPhoneActivity page = open(true);

        assertEquals(View.GONE, page.findViewById(R.id.ll_bind_phone).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_been_phone).getVisibility());
        assertEquals("已绑定手机号：13800000001", ((TextView) page.findViewById(R.id.tv_been_bind_phone)).getText().toString());
    }

    @Test
    public void invalidPhoneAndEmptyCodeAreRefused() {
        AppHarness.signIn();
        RebindPhoneActivity page = open(true);
        // A seven-digit number is refused before any request, and the button stays enabled because
        // no countdown starts.
        type(page, R.id.ed_phone, "1380000");
        tap(page, R.id.tv_getCaptcha);
        assertEquals(page.getString(R.string.input_valid_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.tv_getCaptcha).isEnabled());

        String phone = AppHarness.newPhone();
        type(page, R.id.ed_phone, phone);
        // Submitting with no code gives the code prompt. The phone is unchanged and no code was
        // ever sent for this number.
        tap(page, R.id.tv_submit);
        assertEquals(page.getString(R.string.input_captcha), ShadowToast.getTextOfLatestToast());
        AppHarness.idleFor(1000);
        assertFalse(page.isFinishing());
        assertEquals("", GlobalInfo.INSTANCE.getUserBean().getData().getPhone());
        assertNull(AppHarness.SERVER.smsCode(phone));
    }

    @Test
    public void loginModeHidesBackAndSwallowsTheBackKey() {
        // Login mode needs no signed-in user. The back icon is hidden.
        RebindPhoneActivity page = open(false);
        assertEquals(View.GONE, page.findViewById(R.id.left_img).getVisibility());
        // Back is swallowed, so the page does not finish.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    /**
     * Builds the start intent with the mode extra read by the page.
     */
    private static RebindPhoneActivity open(boolean bindPhone) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RebindPhoneActivity.class)
                .putExtra("bindPhone", bindPhone);
        return AppHarness.start(RebindPhoneActivity.class, intent);
    }

    /** A tap, then one second on the tap throttle's and the countdown's clock. */
    private void tap(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        // The clock moves before the idle, so a countdown tick that is now due is shown when the
        // idle runs.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        AppHarness.idleFor(10);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
