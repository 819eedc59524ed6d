/*
 * Runs TaskProgressActivity end to end against the harness server for one game. The game bean
 * comes from a live search and goes in as an intent extra, and the header and the asynchronously
 * loaded task list are checked. The start button is then expected to download the APK, show
 * progress and ask the system to install it. Once the archive's package is registered as
 * installed, a stop and restart of the screen turns the download button into one that launches
 * that package.
 */
package cn.evvonex.game;

import static cn.evvonex.game.GameDetailTest.installed;
import static cn.evvonex.game.GameDetailTest.served;
import static cn.evvonex.game.GameDetailTest.text;
import static cn.evvonex.game.HomeAndSearchTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.R;
import cn.evvonex.activity.TaskProgressActivity;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.DownLoadHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** TaskProgressActivity for a game from the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TaskProgressTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins from a fresh harness, and the signIn call in the test relies on this
        // having run first.
        AppHarness.reset();
    }

    @Test
    public void showsTheGameAndTasksDownloadsItsOwnApkAndOpensItOnceInstalled() throws Exception {
        UserBean.Data me = AppHarness.signIn().getData();
        MyApplication app = ApplicationProvider.getApplicationContext();
        // The first search hit for the keyword is the farm game, and its bean is passed whole
        // under the extra key key_gamelistbean_data.
        GameListBean.Data game = ServiceFactory.getApiService().search(me.getToken(), me.getId(), "农场").blockingFirst().getData().get(0);
        ActivityController<TaskProgressActivity> controller = Robolectric.buildActivity(TaskProgressActivity.class,
                new Intent(app, TaskProgressActivity.class).putExtra("key_gamelistbean_data", game)).setup();
        TaskProgressActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals("快乐农场", text(screen, R.id.tv_name));
        assertEquals("63.1MB", text(screen, R.id.tv_apkSize));
        assertEquals("总奖励12.0元", text(screen, R.id.tv_bounty));
        // Task rows come from a later network reply, so the test polls until one row exists before
        // it checks the second row directly.
        AppHarness.waitFor(() -> find(root, "农场达到25级") != null);
        assertNotNull(find(root, "农场等级"));

        File apk = new File(DownLoadHelper.getInstance().getFile(), "快乐农场.apk");
        // Deleting any file left by an earlier run forces a real download, so the byte comparison
        // below checks this run's file.
        apk.delete();
        screen.findViewById(R.id.tv_startTask).performClick();
        AppHarness.waitFor(() -> screen.findViewById(R.id.pb_progressBar).getVisibility() == View.VISIBLE);
        AppHarness.waitFor(() -> screen.findViewById(R.id.ll_downloadTask).getVisibility() == View.VISIBLE);
        // The install request is the next activity recorded on the application, and its MIME type
        // marks it as a package archive.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved under the game name must match the server's APK byte for byte.
        assertArrayEquals(served("download/nongchang.apk"), Files.readAllBytes(apk.toPath()));

        // The system installs it; the screen reads the package from the downloaded file.
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "com.example.nongchang";
        // Robolectric hands this PackageInfo back when the screen parses the downloaded archive,
        // which gives it the package name to check for installation.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);
        installed("com.example.nongchang");
        // The full stop and restart makes the screen run its resume path again, which is where the
        // button text is expected to change.
        controller.pause().stop().restart().start().resume();
        assertEquals("打开应用", text(screen, R.id.tv_download));
        screen.findViewById(R.id.tv_download).performClick();
        // Launching is asynchronous, so 100 ms of looper time lets the start request be recorded
        // before it is read.
        AppHarness.idleFor(100);
        assertEquals("com.example.nongchang", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
