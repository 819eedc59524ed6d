/*
 * Runs the app from a first activity and walks through the activities it starts, one after
 * another. With no -Dscreen it resolves the package's MAIN/LAUNCHER activity. With one, it signs a
 * guest in first and builds the intent for that activity, or for FragmentHostActivity carrying the
 * fragment's class name. Each activity gets twenty rounds of 200 ms real sleep and 500 ms of
 * main-looper time. It is reported once partway through, and then whatever it started is followed,
 * up to ten activities.
 */
package cn.evvonex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (README: Start): the launcher activity, or the screen named by
 * -Dscreen (an activity, or a BaseFragment shown in FragmentHostActivity, with a guest signed in).
 * Follows each activity that gets started, printing its class and visible texts and writing a PNG
 * of it under target/screens/ (the build directory's). -Dgame=ID hands the screen that game of the
 * home list (TaskProgressActivity's extra).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHarness.reset();
        MyApplication app = ApplicationProvider.getApplicationContext();
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first matching launcher activity. get(0) throws if the package declares
            // none.
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(app, launcher.activityInfo.name);
        } else {
            UserBean.Data me = AppHarness.signIn().getData();
            // A dotted name is used as a full class name. A simple name goes through findClass.
            Class<?> cls = Class.forName(screen.contains(".") ? screen : findClass(screen));
            intent = BaseFragment.class.isAssignableFrom(cls)
                    ? new Intent(app, FragmentHostActivity.class).putExtra("fragment_class", cls.getName())
                    : new Intent(app, cls);
            String game = System.getProperty("game"); // TaskProgressActivity's game, from the list the app loads
            if (game != null) {
                // Loads the whole game list as the signed-in guest and attaches the entry whose
                // id, as a string, equals -Dgame. With no match no extra is added. If several
                // matched, the last would overwrite the earlier ones.
                for (GameListBean.Data g : ServiceFactory.getApiService().allGamesList(me.getToken(), me.getId()).blockingFirst().getData()) {
                    if (String.valueOf(g.getId()).equals(game)) {
                        intent.putExtra("key_gamelistbean_data", g);
                    }
                }
            }
        }
        @SuppressWarnings("unchecked")
        Activity current = AppHarness.start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // At most ten activities are visited. follow returns null when the current activity
        // started none, which ends the walk.
        for (int n = 1; current != null && n <= 10; n++) {
            for (int i = 0; i < 20; i++) { // network replies, timers and the splash ad
                Thread.sleep(200);
                AppHarness.idleFor(500);
                // The snapshot comes on the third round, after 600 ms of sleep and 1.5 s of looper
                // time. The remaining rounds then move the looper on by another 8.5 s before the
                // next activity is followed.
                if (i == 2) {
                    show(n, current);
                }
            }
            current = AppHarness.follow(current);
        }
    }

    private static String findClass(String simpleName) {
        // Packages are tried in this order, and the first that holds a class with this simple name
        // wins.
        for (String pkg : new String[]{"activity", "fragment", "base"}) {
            try {
                return Class.forName("cn.evvonex." + pkg + "." + simpleName).getName();
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no screen " + simpleName);
    }

    private static void show(int n, Activity activity) throws Exception {
        System.out.println("== " + n + " " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        AppHarness.texts(root).forEach(t -> System.out.println("  " + t));
        // Only the most recent dialog is reported, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            AppHarness.texts(dialog.getWindow().getDecorView()).forEach(t -> System.out.println("    " + t));
        }
        // -Dscreens overrides the folder. The default path is relative to the working directory.
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        // At least 1×1, since createBitmap rejects a zero width or height, which a decor view that
        // was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by step number and simple class name, so a class visited at two steps gets two
        // files.
        File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG compression is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png);
    }
}
