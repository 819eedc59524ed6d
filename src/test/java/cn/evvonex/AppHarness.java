package cn.evvonex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.Constants;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.stubserver.StubServer;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.SPUtils;

import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test and start support: the backend replacement, a signed-in user, and the main looper. */
public final class AppHarness {
    public static final StubServer SERVER = StubServer.start();
    private static final AtomicLong PHONES = new AtomicLong(new Random().nextInt(400_000_000));

    static {
        // The setting that points ServiceFactory's two base URLs at the backend replacement.
        System.setProperty("evvonex.api.url", SERVER.baseUrl());
        System.setProperty("evvonex.duoyou.url", SERVER.baseUrl());
    }

    private AppHarness() {
    }

    /**
     * A fresh start: nobody signed in, no sticky events, every permission the app asks for allowed,
     * and a device as Android gives it. Robolectric creates no manifest providers (okdownload needs
     * its own), reports no free space, and moves external storage for every test while the app's
     * paths (Constants.PATH, FileProvider's roots) are fixed once per run.
     */
    public static void reset() throws Exception {
        GlobalInfo.INSTANCE.reset();
        RxBus.getInstance().removeAllStickyEvents();
        MyApplication app = ApplicationProvider.getApplicationContext();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        if (OkDownloadProvider.context == null) {
            Robolectric.setupContentProvider(OkDownloadProvider.class, "cn.evvonex.com.liulishuo.okdownload");
        }
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.PATH.ROOT_PATH).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        new File(Constants.PATH.DOWNLOAD_APK_FOLDER).mkdirs();
        ShadowStatFs.registerStats(Constants.PATH.ROOT_PATH, 100_000, 100_000, 100_000);
    }

    /** Signs a new guest in through m/guestLogin and keeps the user as LoginActivity does. */
    public static UserBean signIn() {
        return keep(ServiceFactory.getApiService().loginByTourist(UUID.randomUUID().toString(), "Android").blockingFirst());
    }

    /** Signs in with phone and password through m/login and keeps the user as LoginActivity does. */
    public static UserBean signIn(String phone, String password) {
        return keep(ServiceFactory.getApiService().phoneNumberPasswordLogin(UUID.randomUUID().toString(), "Android", phone, password).blockingFirst());
    }

    /** A phone number no other test uses in this run. */
    public static String newPhone() {
        return "15" + String.format("%09d", PHONES.incrementAndGet());
    }

    /** Keeps a signed-in user as LoginActivity does. */
    public static UserBean keep(UserBean user) {
        SPUtils.putSPString("yuelangame_userinfo", CommonUtils.getGson().toJson(user));
        GlobalInfo.INSTANCE.setUserInfo(user);
        return user;
    }

    /** Keeps a copy of user whose token the server does not know, as after the session expired. */
    public static void keepExpired(UserBean user) {
        keep(CommonUtils.getGson().fromJson(CommonUtils.getGson().toJson(user).replace(user.getData().getToken(), "expired"), UserBean.class));
    }

    /** Runs the main looper until cond holds; replies come from the io threads. Fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        waitFor(0, cond);
    }

    /** As waitFor(cond), letting the main looper's clock move on by step ms each round (timers, animations). */
    public static void waitFor(long step, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idleFor(step);
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given time pass on the main looper (timers, countdowns, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every visible, non-empty text under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Starts an activity as Android would, through create, start and resume. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that `from` started most recently, started in turn; null when it started none. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }
}
