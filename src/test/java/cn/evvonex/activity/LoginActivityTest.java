/*
 * Robolectric tests for sign-in through LoginActivity: phone and password, WeChat with SMS phone
 * binding, the forced-bind check, and the agreement link. The computation scheduler is pointed at
 * a TestScheduler, and the local tap() helper advances it so the tap throttles never block a
 * following tap. Launched screens are found with waitForStart, which drains the application's
 * queue of started intents. The test then starts the next activity itself with the intent it
 * found, for example MainActivity, RebindPhoneActivity or the web page. Success is judged by the
 * user JSON in preferences, GlobalInfo, toasts, and whether LoginActivity finishes.
 */
package cn.evvonex.activity;

import static cn.evvonex.AppHarness.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.SPUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: phone and password, WeChat with its phone binding, the forced-bind check, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Drives the 500 ms tap throttles (computation scheduler) without real waiting. */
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
    public void phonePasswordLoginFromTheStartStoresTheUserAndOpensMain() throws Exception {
        // Starts from the splash screen so that this test covers the full launch path into login.
        LoginActivity login = fromStart();
        // The login page opens on another method, so the switch has to be tapped before the phone
        // fields become visible.
        tap(login, R.id.tv_method_switch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_phone).getVisibility());
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_phone_login);

        Intent main = waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        // Parses the stored JSON back into a UserBean to check that the id and the token match the
        // in-memory user.
        UserBean stored = CommonUtils.getGson().fromJson(SPUtils.getSPString("yuelangame_userinfo", ""), UserBean.class);
        assertEquals(10001L, stored.getData().getId());
        assertEquals(stored.getData().getToken(), GlobalInfo.INSTANCE.getUserInfo().getData().getToken());
        // Starts MainActivity with the intent the login launched, then idles 1000 to check that
        // main does not close itself for the stored user.
        Activity home = AppHarness.start(MainActivity.class, main);
        AppHarness.idleFor(1000);
        assertFalse(home.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // A null intent lets the harness start LoginActivity directly, without the splash screen.
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        tap(login, R.id.tv_method_switch);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "not-the-password");
        tap(login, R.id.btn_phone_login);

        // The toast text comes from the server's reply, and nothing is stored on failure.
        AppHarness.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SPUtils.getSPString("yuelangame_userinfo", ""));
    }

    @Test
    public void phoneLoginRefusesABadNumberAnEmptyPasswordAndNoNetwork() {
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        tap(login, R.id.tv_method_switch);
        // A seven-digit number fails the phone check before the password is looked at.
        type(login, R.id.et_username, "1380000");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_phone_login);
        assertEquals(login.getString(R.string.input_valid_phone_number), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_username, "13800000001");
        // With a valid number, an empty password gives the password prompt.
        type(login, R.id.et_password, "");
        tap(login, R.id.btn_phone_login);
        assertEquals(login.getString(R.string.input_pwd), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "123456");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app report a network error instead of sending the
        // login.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(login, R.id.btn_phone_login);
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Idles so that any delayed work can run, then confirms the page is still open.
        AppHarness.idleFor(1000);
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatNewcomerBindsAPhoneBySmsThenSignsIn() {
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_userAgreement)).setChecked(true);
        // The agreement is checked first, because without it the WeChat tap only shows a toast, as
        // the last WeChat test shows.
        tap(login, R.id.img_wexin);

        // 1100: the one-tap page cannot get the number here, so the SMS bind page opens in login mode.
        Intent bind = waitForStart(RebindPhoneActivity.class);
        // A false bindPhone extra puts the SMS page in login mode.
        assertFalse(bind.getBooleanExtra("bindPhone", true));
        RebindPhoneActivity rebind = AppHarness.start(RebindPhoneActivity.class, bind);
        String phone = newPhone();
        type(rebind, R.id.ed_phone, phone);
        tap(rebind, R.id.tv_getCaptcha);
        // Polls the server until an SMS code exists for this phone, then types that code.
        AppHarness.waitFor(() -> AppHarness.SERVER.smsCode(phone) != null);
        type(rebind, R.id.ed_captcha, AppHarness.SERVER.smsCode(phone));
        tap(rebind, R.id.tv_submit);

        // The bind page hands the phone and code back to LoginActivity by starting it, and then
        // finishes itself.
        Intent back = waitForStart(LoginActivity.class);
        assertTrue(rebind.isFinishing());
        // LoginActivity is singleTask, so the hand-back reaches the existing instance through
        // onNewIntent and not through a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(login, back); // singleTask
        // With the phone and code held from the hand-back, a second WeChat tap signs in and opens
        // main.
        tap(login, R.id.img_wexin);

        waitForStart(MainActivity.class);
        UserBean stored = CommonUtils.getGson().fromJson(SPUtils.getSPString("yuelangame_userinfo", ""), UserBean.class);
        assertEquals(phone, stored.getData().getPhone());
    }

    @Test
    public void weChatLoginWithAFailedSmsCodeGoesBackToTheBindPage() {
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.cb_userAgreement)).setChecked(true);
        // The hand-back of a phone whose code was never sent: the server answers -1.
        Intent back = new Intent(login, LoginActivity.class).putExtra("phone", newPhone()).putExtra("captcha", "123456");
        // Gives login a phone and code that the server never issued, so the WeChat sign-in fails.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(login, back);
        tap(login, R.id.img_wexin);

        Intent bind = waitForStart(RebindPhoneActivity.class);
        assertFalse(bind.getBooleanExtra("bindPhone", true));
        // The failed code sends the user back to the bind page in login mode with the server's
        // toast, and login stays open.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginNeedsTheAgreementASimCardAndThePhonePermission() throws Exception {
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        // With the agreement unchecked, the tap only shows the agreement toast.
        tap(login, R.id.img_wexin);
        assertEquals("请勾选用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_userAgreement)).setChecked(true);
        TelephonyManager tm = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM stops the sign-in with the no-SIM toast and starts no activity.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(login, R.id.img_wexin);
        assertEquals(login.getString(R.string.sim_card_not_exist), ShadowToast.getTextOfLatestToast());
        AppHarness.idleFor(1000);
        assertNull(shadowOf(login).getNextStartedActivity());

        // The user refuses the phone-state permission when asked: no WeChat sign-in starts.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // Denying the permission in the shadow app makes the WeChat tap ask for it at runtime.
        shadowOf((MyApplication) ApplicationProvider.getApplicationContext()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(login, R.id.img_wexin);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // The denial is delivered by hand, because Robolectric does not answer permission requests
        // on its own.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Thread.sleep(500); // time for a sign-in reply, had one been asked for
        AppHarness.idleFor(1000);
        // The only started activity is the system permission request, and nothing follows it, so
        // no sign-in screen was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(login).getNextStartedActivity().getAction());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forcedBindChannelOpensTheBindPageWhenLoginOpens() {
        // What ShareTrace stores for an install from channel 18, which the server forces to bind.
        SPUtils.putSPString("openInstall_installParam", "{\"qudaoId\":18}");
        // With the forced-bind channel stored, opening login alone is enough to launch the bind
        // page.
        AppHarness.start(LoginActivity.class, null);

        Intent bind = waitForStart(RebindPhoneActivity.class);
        // The bind page opens in login mode.
        assertFalse(bind.getBooleanExtra("bindPhone", true));
    }

    @Test
    public void agreementLinkOpensTheWebPage() {
        LoginActivity login = AppHarness.start(LoginActivity.class, null);
        // The agreement link opens the web page activity, and the page URL is passed as the "url"
        // extra.
        tap(login, R.id.tv_userAgreement);

        Intent web = waitForStart(BaseWebViewActivity.class);
        assertEquals("http://static.example/apph5/agreement.html", web.getStringExtra("url"));
        Activity page = AppHarness.start(BaseWebViewActivity.class, web);
        AppHarness.idleFor(1000);
        assertFalse(page.isFinishing());
        // The WebView is found by walking the decor view, since the test does not rely on a view
        // id for it.
        WebView view = webView(page.getWindow().getDecorView());
        assertEquals("http://static.example/apph5/agreement.html", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition skips the loop for leaf views, so the cast
        // that follows it is safe.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Launches the app as the launcher does and lets the splash ad run out. */
    private static LoginActivity fromStart() throws Exception {
        // A null intent is launch-style, as from the launcher. idleFor(30) lets the config request
        // start.
        SplashActivity splash = AppHarness.start(SplashActivity.class, null);
        AppHarness.idleFor(30);
        ViewGroup ad = splash.findViewById(R.id.splash_container);
        // Waits until the ad has put a view into the container, then idles 3000 so the ad's time
        // runs out.
        AppHarness.waitFor(() -> ad.getChildCount() > 0);
        AppHarness.idleFor(3000);
        // follow starts the activity that splash launched, and the cast expects it to be
        // LoginActivity.
        return (LoginActivity) AppHarness.follow(splash);
    }

    /** A tap, then the tap throttle's 500 ms pass. */
    private void tap(Activity activity, int id) {
        // performClick returns false when no click listener is set, so the assertion catches taps
        // on views with no listener.
        assertTrue(activity.findViewById(id).performClick());
        // The main looper is idled before the clock moves, so the click's posted work runs first
        // and the throttle window then lapses.
        AppHarness.idleFor(10);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until an activity of cls is started (from any context) and returns its intent. */
    static Intent waitForStart(Class<? extends Activity> cls) {
        // Watches the application, not one activity, because starts can come from any context.
        MyApplication app = ApplicationProvider.getApplicationContext();
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            // Drains the queue of started intents. Non-matching intents are dropped, so later
            // calls cannot see them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents with no component, such as implicit actions, are skipped.
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // waitFor returns only after the predicate is true, so found[0] holds the matching intent
        // by this point.
        return found[0];
    }
}
