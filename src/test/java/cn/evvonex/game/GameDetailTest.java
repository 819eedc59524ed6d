/*
 * Opens DuoYouDetailActivity the way its callers do and checks, against the harness backend, the
 * game's fields and task tabs, a channel change behind a confirm dialog, a download that fills its
 * progress bar, asks to install and then opens the installed app, and a download stopped by full
 * storage. A TestScheduler replaces the computation scheduler in each test, so throttled taps pass
 * only when the test advances it, and tearDown resets RxJavaPlugins so the hook does not carry
 * over. Helpers read texts, wait for the confirm dialog's buttons, fake an installed package, and
 * ask the API directly whether the game account exists.
 */
package cn.evvonex.game;

import static cn.evvonex.game.HomeAndSearchTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.base.BaseException;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.DownLoadHelper;


import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The game detail screen, the game account, the channel change and the download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class GameDetailTest {

    /**
     * A virtual clock that moves only when advanced; JUnit creates a new test instance, and so a
     * fresh clock, for every test.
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
        // Removes the scheduler handler installed in setUp, along with any other plugin hook.
        RxJavaPlugins.reset();
    }

    @Test
    public void detailShowsTheGameOneTabPerTaskAndNotRegistered() throws Exception {
        AppHarness.signIn();
        // Platform type 0, activity id 11, platform id 101; get returns the activity after setup.
        DuoYouDetailActivity detail = openDetail(0, 11, 101).get();
        View root = detail.getWindow().getDecorView();
        // Waits for both the task tab label and the unregistered notice, which arrive from
        // separate requests.
        AppHarness.waitFor(() -> find(root, "冲榜奖励") != null && find(root, "尚未注册登录") != null);

        assertEquals("星海奇缘", text(detail, R.id.tv_name));
        assertEquals("86.5MB", text(detail, R.id.tv_apkSize));
        assertEquals("总奖励176.0元", text(detail, R.id.tv_bounty));
        assertTrue(text(detail, R.id.tv_days).matches("剩余时间(19|20)天"));
        assertNotNull(find(root, "等级奖励"));
        // For this game the channel-change row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_selfgame_changeChannel).getVisibility());
        // Without a month card each card task shows what the card would pay (rate 0.2).
        assertNotNull(find(root, "开通月卡最高可得 6.0元"));

        // The reload is asynchronous, so the success toast is awaited rather than read at once.
        detail.findViewById(R.id.tv_refresh).performClick();
        AppHarness.waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void channelChangesOnlyAfterConfirmingAndThenShowsTheAccount() throws Exception {
        UserBean.Data me = AppHarness.signIn().getData();
        // Game 12, the same activity id that accountCode queries.
        DuoYouDetailActivity detail = openDetail(0, 12, 102).get();
        View change = detail.findViewById(R.id.ll_selfgame_changeChannel);
        // For this game the channel-change row appears and the unregistered row is hidden.
        AppHarness.waitFor(() -> change.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_unregistered).getVisibility());

        detail.findViewById(R.id.tv_selfgame_changeChannel).performClick();
        // The left button dismisses without changing anything, so the server still answers 1002,
        // its code before the account exists.
        button(detail, R.id.tv_btn_left).performClick();
        AppHarness.idleFor(500);
        assertEquals(1002, accountCode(me)); // still not registered

        clock.advanceTimeBy(1, TimeUnit.SECONDS); // past the tap throttle
        detail.findViewById(R.id.tv_selfgame_changeChannel).performClick();
        // Confirming creates the account: the screen shows the account label built from "YX" plus
        // the user id, a success toast, and hides the row, and accountCode then returns 0.
        button(detail, R.id.tv_btn_right).performClick();
        AppHarness.waitFor(() -> find(detail.getWindow().getDecorView(), "游戏账号：YX" + me.getId()) != null);
        assertEquals("更换试玩渠道成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, change.getVisibility());
        assertEquals(0, accountCode(me));
    }

    @Test
    public void downloadShowsProgressInstallsThenOpensTheInstalledGame() throws Exception {
        AppHarness.signIn();
        MyApplication app = ApplicationProvider.getApplicationContext();
        ActivityController<DuoYouDetailActivity> controller = openDetail(0, 14, 104);
        DuoYouDetailActivity detail = controller.get();
        AppHarness.waitFor(() -> find(detail.getWindow().getDecorView(), "答题奖励") != null);
        // The APK is named after the game and kept in DownLoadHelper's folder; deleting it first
        // means the test starts without a file from an earlier run.
        File apk = new File(DownLoadHelper.getInstance().getFile(), "答题王者.apk");
        apk.delete();

        detail.findViewById(R.id.tv_startTask).performClick();
        // The bar is visible while downloading, and the button's label turns to the install label
        // when the file is complete.
        AppHarness.waitFor(() -> detail.findViewById(R.id.pb_progressBar).getVisibility() == View.VISIBLE);
        AppHarness.waitFor(() -> "安装".equals(text(detail, R.id.tv_download)));
        assertTrue(((ProgressBar) detail.findViewById(R.id.pb_progressBar)).getProgress() > 0);
        // The install intent is read from the application's shadow, not the activity's, because it
        // is recorded there.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(".apk"));
        // The saved file must match, byte for byte, what the backend serves at download/dati.apk.
        assertArrayEquals(served("download/dati.apk"), Files.readAllBytes(apk.toPath()));

        installed("com.example.dati");
        // Cycling the activity through restart re-runs its start and resume logic, which now finds
        // the package installed and shows the open-app label.
        controller.pause().stop().restart().start().resume();
        assertEquals("打开应用", text(detail, R.id.tv_download));
        // The tap should launch the launcher activity that installed registered for the package.
        detail.findViewById(R.id.tv_download).performClick();
        AppHarness.idleFor(100);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.dati", open.getComponent().getPackageName());
    }

    @Test
    public void aDownloadThatCannotFinishOffersToContinue() throws Exception {
        AppHarness.signIn();
        DuoYouDetailActivity detail = openDetail(0, 13, 103).get();
        AppHarness.waitFor(() -> find(detail.getWindow().getDecorView(), "主公等级") != null);
        // Gives the download folder 100000 blocks with zero free and zero available, so the
        // download cannot complete.
        ShadowStatFs.registerStats(DownLoadHelper.getInstance().getFile(), 100_000, 0, 0); // storage full

        detail.findViewById(R.id.tv_startTask).performClick();
        // The button offers to continue, the progress bar is hidden and no install intent was
        // started.
        AppHarness.waitFor(() -> "继续下载".equals(text(detail, R.id.tv_download)));
        assertEquals(View.GONE, detail.findViewById(R.id.pb_progressBar).getVisibility());
        assertNull(shadowOf((MyApplication) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ support

    /** Opens the detail screen the way its callers do, through DuoYouDetailActivity.startActivity. */
    static ActivityController<DuoYouDetailActivity> openDetail(int platformType, int activityId, long platformId) {
        // A plain activity serves only as the caller; the intent that
        // DuoYouDetailActivity.startActivity records on it is used to build and set up the detail
        // screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DuoYouDetailActivity.startActivity(caller, DuoYouDetailActivity.class, platformType, activityId, platformId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DuoYouDetailActivity.class, intent).setup();
    }

    /** Makes the package appear installed, with a launcher activity, and as the downloaded APK's package. */
    static void installed(String packageName) {
        MyApplication app = ApplicationProvider.getApplicationContext();
        // A PackageInfo with only the package name is enough for the shadow package manager to
        // list the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The launcher component is the package name plus ".MainActivity", and the MAIN and
        // LAUNCHER filter lets a launch intent for the package resolve to it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The bytes the backend serves at path. */
    static byte[] served(String path) throws Exception {
        // Reads the whole response from the harness server's base URL plus path;
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(AppHarness.SERVER.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    static String text(Activity activity, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View button(DuoYouDetailActivity detail, int id) {
        // Waits until the input-prompt dialog fragment exists and its view has been created, since
        // its buttons cannot be found before then.
        AppHarness.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("input-prompt") != null
                && ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("input-prompt")).getView() != null);
        return ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("input-prompt")).getView().findViewById(id);
    }

    /** The code api/account answers for game 12: 0 when the account exists. */
    private static int accountCode(UserBean.Data me) {
        // The query for game 12 on platform type 0, authenticated with the user's token and id.
        Map<String, Object> map = new HashMap<>();
        map.put("token", me.getToken());
        map.put("tokenId", me.getId());
        map.put("activityId", 12);
        map.put("platformType", 0);
        try {
            // A successful reply means the account exists; on an error the catch reads the
            // server's code from the cause of the exception that blockingFirst throws.
            ServiceFactory.getApiService().getAccountGameInfo(map).blockingFirst();
            return 0;
        } catch (RuntimeException e) {
            return ((BaseException) e.getCause()).getErrorCode();
        }
    }
}
