/*
 * Robolectric tests that drive the settings screen through AppHarness. Each test resets shared
 * state, signs in, and opens SettingActivity with an explicit intent. It then taps rows and checks
 * the shown text, toasts, launched intents, stored preferences and files on disk. The cache test
 * writes a 1 KB file into the download folder before the screen opens, so one run can show the
 * file surviving a cancel and then going after a confirm. The logout test opens a second screen
 * before settings, to show that logout finishes both.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.started;
import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.account.AccountSupport.text;
import static cn.evvonex.account.AccountSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.activity.LoginActivity;
import cn.evvonex.activity.PersonalInfoActivity;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.activity.SettingActivity;
import cn.evvonex.paras.Constants;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.SPUtils;
import cn.evvonex.widget.CommonInputBuilderDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings: bound phone and version, phone binding, clearing the cache, personal info, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that sign-in state, preferences and server data left by an
        // earlier test cannot change the result.
        AppHarness.reset();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Builds an explicit intent on the application context for the class and passes both to
        // AppHarness.start, so the caller gets the running activity typed as T.
        return AppHarness.start(cls, new Intent(ApplicationProvider.getApplicationContext(), cls));
    }

    @Test
    public void showsTheVersionAndOpensTheSmsBindWhenOneTapFails() {
        AppHarness.signIn();
        SettingActivity settings = open(SettingActivity.class);
        // signIn() with no arguments gives an account with no bound phone, so the phone row shows
        // the unbound text.
        assertEquals("未绑定", text(settings, R.id.tv_phone));
        assertEquals("v2.4.0_24", text(settings, R.id.tv_version));

        // The one-tap stand-in finds no SIM number, so binding falls back to the SMS page.
        tap(settings.findViewById(R.id.rl_bindIphone));
        // The toast is checked first, then started(settings) takes the next intent the screen
        // launched.
        assertEquals("SIM卡无信号或无移动网络", toast());
        Intent sms = started(settings);
        assertEquals(RebindPhoneActivity.class.getName(), sms.getComponent().getClassName());
        // A true bindPhone extra asks the SMS page for bind mode rather than login mode.
        assertTrue(sms.getBooleanExtra("bindPhone", false));
    }

    @Test
    public void clearCacheAsksFirstThenEmptiesTheAppFolder() throws Exception {
        AppHarness.signIn();
        File apk = new File(Constants.PATH.DOWNLOAD_APK_FOLDER, "old.apk");
        apk.getParentFile().mkdirs();
        // The file is written before the screen opens so that clearing has something to remove.
        Files.write(apk.toPath(), new byte[1024]);
        SettingActivity settings = open(SettingActivity.class);

        tap(settings.findViewById(R.id.rl_clearCache));
        // The prompt is found by its fragment tag, and a cancel must leave the file untouched.
        CommonInputBuilderDialog ask = (CommonInputBuilderDialog) settings.getSupportFragmentManager().findFragmentByTag("input-prompt");
        tap(ask.requireView().findViewById(R.id.tv_btn_left)); // "取消清除"
        assertTrue(apk.exists());

        tap(settings.findViewById(R.id.rl_clearCache));
        // The prompt is looked up again after the second tap rather than reusing the first
        // reference.
        ask = (CommonInputBuilderDialog) settings.getSupportFragmentManager().findFragmentByTag("input-prompt");
        tap(ask.requireView().findViewById(R.id.tv_btn_right)); // "确定清除"
        // Clearing finishes asynchronously, so the test polls for the success toast before it
        // checks that the file is gone.
        AppHarness.waitFor(50, () -> "清除成功".equals(toast()));
        assertFalse(apk.exists());
    }

    @Test
    public void opensPersonalInfoAndLogsOutToLoginClosingEveryScreen() {
        AppHarness.signIn();
        // Opened before settings so the test can show that logout also finishes a screen other
        // than the one that was tapped.
        FeedbackActivity other = open(FeedbackActivity.class);
        SettingActivity settings = open(SettingActivity.class);
        tap(settings.findViewById(R.id.rl_personalInfo));
        assertEquals(PersonalInfoActivity.class.getName(), started(settings).getComponent().getClassName());

        tap(settings.findViewById(R.id.tv_logout));
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        // Logout must erase both the stored user JSON and the in-memory user bean, and then start
        // LoginActivity.
        assertEquals("", SPUtils.getSPString("yuelangame_userinfo", ""));
        assertNull(GlobalInfo.INSTANCE.getUserBean());
        assertTrue(settings.isFinishing());
        assertTrue(other.isFinishing());
    }
}
