package cn.evvonex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.MyApplication;
import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Support shared by the account-screen tests: the server's own routes for what a test needs
 * beforehand (new WeChat users, invites that earn coins), and small helpers to look at screens.
 */
final class AccountSupport {
    /** Plain HTTP only (the backend replacement), so no TLS set-up. */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT)).build();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(8, r -> {
        Thread t = new Thread(r, "invites");
        t.setDaemon(true);
        return t;
    });

    private AccountSupport() {
    }

    /** GET on the backend replacement; returns the reply, failing on a non-zero code. */
    static JsonObject call(String path, Object... kv) {
        StringBuilder url = new StringBuilder(AppHarness.SERVER.baseUrl()).append(path).append('?');
        for (int i = 0; i < kv.length; i += 2) {
            url.append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), StandardCharsets.UTF_8)).append('&');
        }
        try (Response r = HTTP.newCall(new Request.Builder().url(url.toString()).build()).execute()) {
            JsonObject json = JsonParser.parseString(r.body().string()).getAsJsonObject();
            if (json.get("code").getAsInt() != 0) {
                throw new AssertionError(path + ": " + json);
            }
            return json;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends an SMS code to the phone (m/send) and returns it. */
    static String smsCode(String phone) {
        call("m/send", "phone", phone);
        return AppHarness.SERVER.smsCode(phone);
    }

    /** Registers a new user through WeChat login with a phone; installParam may name an inviter. */
    static JsonObject weChatRegister(String installParam) {
        String phone = AppHarness.newPhone();
        return call("m/wechatLogin", "openid", "wx-" + UUID.randomUUID(), "phone", phone,
                "code", smsCode(phone), "installParam", installParam).getAsJsonObject("data");
    }

    /** n new users register with the given user as inviter, which earns the inviter its invite reward. */
    static void invite(long inviterId, int n) {
        List<Future<?>> all = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            all.add(POOL.submit(() -> weChatRegister("{\"inviterId\":" + inviterId + "}")));
        }
        try {
            for (Future<?> f : all) {
                f.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a new WeChat user (so bound to the WeChat public account), stored as LoginActivity does. */
    static UserBean signInByWeChat() {
        return keep(weChatRegister(""));
    }

    private static UserBean keep(JsonObject data) {
        return AppHarness.keep(CommonUtils.getGson().fromJson("{\"code\":0,\"data\":" + data + "}", UserBean.class));
    }

    /** GET on a signed-in route as the user: token, tokenId, and the other parameters. */
    static JsonObject callAs(UserBean user, String path, Object... kv) {
        Object[] all = new Object[kv.length + 4];
        all[0] = "token";
        all[1] = user.getData().getToken();
        all[2] = "tokenId";
        all[3] = user.getData().getId();
        System.arraycopy(kv, 0, all, 4, kv.length);
        return call(path, all);
    }

    /** The user's current record on the server (api/user/info). */
    static JsonObject serverUser(UserBean user) {
        return callAs(user, "api/user/info", "id", user.getData().getId()).getAsJsonObject("data");
    }

    /** Keeps the server's coin count as the signed-in user's, as the Mine screen does on opening. */
    static void refreshCoins(UserBean user) {
        GlobalInfo.INSTANCE.updateLocalCoin(serverUser(user).get("coin").getAsDouble());
    }

    /** Taps the view and lets the main looper run. */
    static void tap(View view) {
        view.performClick();
        AppHarness.idleFor(100);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the given type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item view the list shows at the adapter position (laid out on screen). */
    static View item(RecyclerView list, int position) {
        AppHarness.waitFor(50, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows a list's adapter holds (every page loaded so far). */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** The dialog shown last, if still showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The activity the app asked Android to start last, from this activity or the application. */
    static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            MyApplication app = ApplicationProvider.getApplicationContext();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
