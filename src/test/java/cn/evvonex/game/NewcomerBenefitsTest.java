/*
 * Drives NewcomerBenefitsFragment inside FragmentHostActivity under Robolectric and checks the
 * rows its list shows and what taps on them start. Each test resets AppHarness and signs in. It
 * then opens the fragment through open(), which names the fragment class in the host's
 * fragment_class extra. row() picks a game's row out of the RecyclerView by its tv_game_name text.
 * The tests cover the three groups of games with the receive records, a pull that must leave the
 * list unchanged, a tap made while a reload is pending, the participate button's download, install
 * and launch path, and a download that fails for lack of space.
 */
package cn.evvonex.game;

import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.DuoYouDetailActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.fragment.NewcomerBenefitsFragment;
import cn.evvonex.paras.Constants;
import cn.evvonex.utils.DownLoadHelper;

import com.liulishuo.okdownload.StatusUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Newcomer benefits: NewcomerBenefitsFragment and its multi-item adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class NewcomerBenefitsTest {

    /**
     * Application context, fetched again in each setUp after the harness reset; it is used for the
     * settings provider, the package manager shadow and activities started from the application.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application context is read, so each test starts from the harness's
        // reset state.
        AppHarness.reset();
        app = ApplicationProvider.getApplicationContext();
    }

    @Test
    public void allowedRewardedAndForbiddenGamesWithReceiveRecords() {
        // 小明 has the reward of 方块消消乐; this device has already played 星海奇缘.
        AppHarness.signIn("13800000002", "654321");
        // ANDROID_ID is written before open(), because the list is loaded when the fragment opens
        // and the row that is marked as already played depends on this device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "860000000000001");

        FragmentHostActivity host = open();
        RecyclerView list = host.findViewById(R.id.rv_common);
        // The second receive record is the last text in the list, so waiting for it means every
        // section has been bound before the snapshot is taken.
        AppHarness.waitFor(() -> texts(list).contains("演示玩家"));
        List<String> shown = texts(list);
        // Compares only up to and including the 领取动态 header. The order fixes the sections: an open
        // game with 立即参与, a header, the claimed game with 已领取, another header, then the blocked
        // game with 无法领取.
        assertEquals(List.of(
                "答题王者", "0.5元", "答对10题即可领取", "立即参与",
                "继续试玩以下任务还可赚更多红包",
                "方块消消乐", "0.8元", "通过第5关即可领取", "已领取",
                "以下任务该手机已领过无法参与",
                "星海奇缘", "1.5元", "该手机已玩过不能体验本活动", "无法领取",
                "领取动态"), shown.subList(0, shown.indexOf("领取动态") + 1));
        // Everyone's newest rewards: 小明's two days ago, 演示玩家's twenty days ago.
        assertEquals(List.of("小明", "试玩方块消消乐获得0.8元", "2天前", "演示玩家", "试玩星海奇缘获得1.5元", "20天前"),
                shown.subList(shown.indexOf("领取动态") + 1, shown.size()));

        // The helper is borrowed from EarnHighTest. The wait that follows needs the list to come
        // back equal to the snapshot taken before the pulls, so repeated reloads must neither add
        // nor drop rows.
        EarnHighTest.pullTwice(host.findViewById(R.id.srf_content));
        AppHarness.waitFor(() -> texts(list).equals(shown));

        // Only a claimed game opens its detail; the others' rows do nothing.
        row(list, "星海奇缘").performClick();
        // Both unclaimed rows are clicked before the check, so the single null peek covers the
        // blocked row and the open row together.
        row(list, "答题王者").performClick();
        assertNull(shadowOf(host).peekNextStartedActivity());
        row(list, "方块消消乐").performClick();
        // getNextStartedActivity consumes the intent, unlike the peek just above.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(DuoYouDetailActivity.class.getName(), detail.getComponent().getClassName());
        // With 0 as the default, a missing key_game_id extra fails this check as well.
        assertEquals(102, detail.getLongExtra("key_game_id", 0));
    }

    @Test
    public void rowsStayUsableWhileAPullReloadsThem() {
        AppHarness.signIn("13800000002", "654321");
        FragmentHostActivity host = open();
        RecyclerView list = host.findViewById(R.id.rv_common);
        AppHarness.waitFor(() -> row(list, "方块消消乐") != null);
        // The refresh that the first load starts has to be over before autoRefresh is called, so
        // that the listener below sees a new transition into Refreshing.
        AppHarness.idleFor(1000); // the first load closes its refresh
        SmartRefreshLayout pull = host.findViewById(R.id.srf_content);
        // The click is posted instead of run inside the callback, so it runs after the state
        // change completes and while the reload's reply is still outstanding. Opening the detail
        // must not depend on the list being idle.
        pull.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState from, RefreshState to) {
                if (to == RefreshState.Refreshing) { // the reload starts next; the tap comes before its reply
                    pull.post(() -> row(list, "方块消消乐").performClick());
                }
            }
        });
        pull.autoRefresh();
        AppHarness.waitFor(50, () -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(DuoYouDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void participateDownloadsAndInstallsThenOpensOnceInstalled() throws Exception {
        AppHarness.signIn();
        RecyclerView list = open().findViewById(R.id.rv_common);
        AppHarness.waitFor(() -> row(list, "方块消消乐") != null);
        // The click goes to the row's participate button, not the row itself, which would open the
        // detail instead.
        row(list, "方块消消乐").findViewById(R.id.tv_participate).performClick();

        // The server's APK arrives and goes to the package installer.
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The regex replaces everything from the first slash after the authority, leaving only the
        // scheme and the file provider authority to compare.
        assertEquals("content://cn.evvonex.fileprovider", install.getData().toString().replaceFirst("(//[^/]+)/.*", "$1"));
        // The URI's last segment is the failure message, so a wrong path shows which file was
        // handed to the installer.
        assertTrue(install.getData().getLastPathSegment(), install.getData().getPath().endsWith("/方块消消乐.apk"));
        // The finished row gives its button back.
        AppHarness.waitFor(() -> row(list, "方块消消乐").findViewById(R.id.pb_progressBar).getVisibility() == View.GONE);
        assertTrue(row(list, "方块消消乐").findViewById(R.id.tv_participate).isShown());

        // Installed: the same button opens the game.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.xiaoxiaole";
        shadowOf(app.getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName(game.packageName, game.packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        row(list, "方块消消乐").findViewById(R.id.tv_participate).performClick();
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedDownloadGivesTheButtonBack() {
        AppHarness.signIn();
        // No free space, so the download fails.
        ShadowStatFs.registerStats(Constants.PATH.ROOT_PATH, 100_000, 0, 0);
        RecyclerView list = open().findViewById(R.id.rv_common);
        AppHarness.waitFor(() -> row(list, "答题王者") != null);
        row(list, "答题王者").findViewById(R.id.tv_participate).performClick();

        // The download ends in failure and the row gives its button back.
        String url = AppHarness.SERVER.baseUrl() + "download/dati.apk";
        // Both conditions must hold in the same poll: the task back to IDLE and the button visible
        // again.
        AppHarness.waitFor(() -> DownLoadHelper.getInstance().status(url, "答题王者") == StatusUtil.Status.IDLE
                && row(list, "答题王者").findViewById(R.id.tv_participate).isShown());
        assertEquals(View.GONE, row(list, "答题王者").findViewById(R.id.pb_progressBar).getVisibility());
    }

    /**
     * Only children that are attached count, so a row scrolled off screen gives null.
     * contentEquals compares the name as a CharSequence without converting it to a String.
     */
    private static View row(RecyclerView list, String game) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_game_name);
            if (name != null && game.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The intent carries the fragment's class name under fragment_class, and AppHarness.start
     * returns the running host.
     */
    private FragmentHostActivity open() {
        Intent intent = new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", NewcomerBenefitsFragment.class.getName());
        return AppHarness.start(FragmentHostActivity.class, intent);
    }
}
