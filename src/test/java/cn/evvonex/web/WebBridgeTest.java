/*
 * Exercises the bridge that page script calls by name. The helpers find the web fragment of a
 * BaseWebViewActivity, reach its inner platform WebView, and read the last URL loaded or script
 * evaluated there. They call the object registered as "JS" just as page script would, then idle
 * the main looper so the app's reaction lands before the asserts. Each test opens a page, sends
 * messages and checks the effect: answers returned to the page, reloads, activities started with
 * token-bearing URLs, clipboard contents, dialogs, toasts and intents to other apps. installApp
 * registers fake activities with Robolectric's package manager so those intents resolve.
 * MainActivityTest, VideoSignTest and WebPagesTest reuse these static helpers.
 */
package cn.evvonex.web;

import static cn.evvonex.AppHarness.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.FeedbackActivity;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.activity.SettingActivity;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;
import cn.evvonex.fragment.HomeWebViewFragment;
import cn.evvonex.js.AndroidJs;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.SPUtils;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The messages a page sends through the bridge (JS.invoke) and what the app does with each. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Signed in before each test, and its token and id form the suffix expected on opened page
     * URLs.
     */
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        user = AppHarness.signIn();
    }

    @After
    public void tearDown() {
        MainActivityTest.closeMains();
    }

    /** The web fragment a BaseWebViewActivity shows. */
    static BaseWebViewFragment page(BaseWebViewActivity activity) {
        // The fragment sits in fl_container, and the result is null if the activity has not added
        // one yet.
        return (BaseWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The platform WebView inside the X5 stand-in. */
    static android.webkit.WebView web(BaseWebViewFragment page) {
        // The platform WebView is the first child of mWebView, and the cast throws
        // ClassCastException if something else sits there.
        return (android.webkit.WebView) page.mWebView.getChildAt(0);
    }

    static String url(BaseWebViewFragment page) {
        // Robolectric records every loadUrl, so this is the last URL requested whether or not it
        // ever finished.
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    static String evaluated(BaseWebViewFragment page) {
        // This is the last script passed to the WebView, or null if none was, which is how tests
        // see callbacks sent to the page.
        return shadowOf(web(page)).getLastEvaluatedJavascript();
    }

    /** Calls the bridge as the page does: JS.invoke('{"method":…,"param":…}'), then runs the main looper. */
    static String invoke(BaseWebViewFragment page, String json) {
        // This is the same object the app registered with addJavascriptInterface under the name
        // "JS".
        AndroidJs js = (AndroidJs) shadowOf(web(page)).getJavascriptInterface("JS");
        // The call answers synchronously with a string, which the tests read as JSON or compare to
        // "".
        String answer = js.invoke(json);
        AppHarness.idleFor(100);
        return answer;
    }

    static String send(BaseWebViewFragment page, String method, String param) {
        // param is inserted as raw JSON text. For example, send(p, "copyInfo",
        // "{\"copyMsg\":\"x\"}") sends {"method":"copyInfo","param":{"copyMsg":"x"}}, and a null
        // param leaves the param key out.
        return invoke(page, "{\"method\":\"" + method + "\"" + (param == null ? "" : ",\"param\":" + param) + "}");
    }

    /** A plain page host: BaseWebViewActivity with a url. */
    static BaseWebViewActivity open(String url) {
        // The host reads the page address from the "url" extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BaseWebViewActivity.class).putExtra("url", url);
        return start(intent);
    }

    static BaseWebViewActivity start(Intent intent) {
        // The extra idle lets the fragment create its WebView and issue the first load.
        BaseWebViewActivity activity = AppHarness.start(BaseWebViewActivity.class, intent);
        AppHarness.idleFor(100);
        return activity;
    }

    static Intent next() {
        // Each call consumes one recorded start, so a second call sees the next intent, and the
        // result is null once none are left.
        return shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    /** Makes another app's activity answer intents with this action, scheme and category (null = none). */
    static void installApp(String pkg, String action, String scheme, String category) {
        // The component is named pkg plus ".Main", and the asserts look only at its package.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        android.content.pm.PackageManager pm = ApplicationProvider.getApplicationContext().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // With no category given, CATEGORY_DEFAULT is added, which an implicit startActivity
        // intent needs in order to match.
        filter.addCategory(category == null ? Intent.CATEGORY_DEFAULT : category);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // This assumes something was copied, because with an empty clipboard getPrimaryClip is
        // null and the call throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void userInfoAnswersTheStoredUserAsItIsNow() throws Exception {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        // The answer is JSON whose "data" object carries the stored user.
        JSONObject first = new JSONObject(send(page, "userInfo", null));
        assertEquals(user.getData().getToken(), first.getJSONObject("data").getString("token"));

        // Changing the stored phone after the first answer must show up in the second, so each
        // answer reflects the user as currently stored.
        GlobalInfo.INSTANCE.updateLocalPhone("13912345678");
        JSONObject second = new JSONObject(send(page, "userInfo", null));
        assertEquals("13912345678", second.getJSONObject("data").getString("phone"));
        // flush gives the page an empty answer.
        assertEquals("", send(page, "flush", null));
    }

    @Test
    public void reloadAndFlushLoadThePageAgain() {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        for (String method : new String[]{"flush", "reload"}) {
            // Moving the WebView elsewhere first makes it visible that each message loads the
            // host's original URL again.
            web(page).loadUrl("https://page.example/elsewhere.html");
            send(page, method, null);
            assertEquals(method, "https://page.example/a.html", url(page));
        }
    }

    @Test
    public void pageLinksOpenTheirPagesWithTheUsersToken() throws Exception {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        String token = "&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId();
        String[][] links = {
                {"vip", "https://static.h5host.example/apph5/vip/my.html?v="},
                {"qudao", "https://static.h5host.example/apph5/proxy/index.html?v="},
                {"taskRecords", "https://static.h5host.example/apph5/taskRecord/index.html?v="},
                {"withdrawRecords", "https://static.h5host.example/apph5/withdrawlRecord/index.html?v="},
                {"search", "https://static.h5host.example/apph5/search/index.html?v="},
                {"phoneManager", "https://static.h5host.example/apph5/phoneProxy/index.html?v="}};
        // Each message must start BaseWebViewActivity with a "url" extra that begins with its path
        // and ends with the token suffix.
        for (String[] link : links) {
            send(page, link[0], null);
            Intent intent = next();
            assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("url");
            assertTrue(link[0] + " " + url, url.startsWith(link[1]) && url.endsWith(token));
        }
        send(page, "agreement", null);
        // The agreement link uses http and carries no token.
        assertEquals("http://static.h5host.example/apph5/agreement.html", next().getStringExtra("url"));
        send(page, "feedback", null);
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        send(page, "setting", null);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());

        // share is sent from the home tab of a real MainActivity rather than from the plain host
        // used above.
        MainActivity main = MainActivityTest.startMain();
        send(MainActivityTest.tab(main, HomeWebViewFragment.class), "share", null);
        String share = next().getStringExtra("url");
        assertTrue(share, share.startsWith("https://static.h5-portal.example/apph5/tuiguang/index.html?v=") && share.endsWith(token));
    }

    @Test
    public void openUrlOpensTheAppPageWithItsParameters() throws Exception {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        // paramJson is itself a JSON string inside the param, hence the double escaping. It
        // reaches the opened URL in encoded form, so it is decoded below before comparing.
        send(page, "openURL", "{\"openUrl\":\"kzList/index.html\",\"paramJson\":\"{\\\"type\\\": 2}\"}");
        // Starting the intent the message produced gives the page that was opened.
        BaseWebViewFragment opened = page(start(next()));

        assertTrue(opened instanceof CommonOpenUrlWebFragment);
        String url = URLDecoder.decode(url(opened), "UTF-8");
        assertTrue(url, url.startsWith("https://static.h5host.example/apph5/kzList/index.html?v="));
        assertTrue(url, url.endsWith("&paramJson={\"type\": 2}&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId()));
    }

    @Test
    public void copyInfoCopiesTheInviteLinkAndSaysSo() {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        // copyMsg is copied as is, and a confirmation dialog is added to the page under the tag
        // "input-prompt".
        send(page, "copyInfo", "{\"copyMsg\":\"https://invite.example/?id=7\"}");

        assertEquals("https://invite.example/?id=7", clipboard());
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("input-prompt");
        assertTrue(texts(dialog.requireView()).toString().contains("个人邀请链接复制成功"));
        // The right-hand button closes the dialog, and the idle lets its removal complete before
        // isAdded is checked.
        dialog.requireView().findViewById(R.id.tv_btn_right).performClick();
        AppHarness.idleFor(100);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void shareInfoOffersTheShareGridAndSharesThroughTheChosenApp() {
        BaseWebViewFragment page = page(open("https://page.example/a.html"));
        send(page, "shareInfo", "{\"shareMsg\":\"来一起赚钱\"}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("微信好友"));
        RecyclerView grid = dialog.findViewById(R.id.share_recycler);
        // Child 1 is the second share target, and choosing it must close the grid dialog.
        grid.getChildAt(1).performClick();
        AppHarness.idleFor(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serviceAndWechatCopyTheContactAndOpenTheApp() {
        // Two apps are registered so the intents can resolve: one that views the mqqwpa scheme,
        // and one launchable app in the package that "wechat" targets.
        installApp("com.tencent.mobileqq", Intent.ACTION_VIEW, "mqqwpa", null);
        installApp("com.tencent.mm", Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        // The service number is read from preferences under "official_qq", and both the clipboard
        // and the chat URI must carry it.
        SPUtils.putSPString("official_qq", "55501234");
        BaseWebViewFragment page = page(open("https://page.example/a.html"));

        send(page, "service", null);
        assertEquals("55501234", clipboard());
        assertEquals("已复制官方QQ号，打开QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=55501234", next().getDataString());

        // The name in the param is copied, and then the app in that package is launched.
        send(page, "wechat", "{\"name\":\"evvonex_kf\"}");
        assertEquals("evvonex_kf", clipboard());
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
    }

    @Test
    public void saveImageSavesThePictureAndDownloadUseOpensTheBrowser() {
        // A browser for https is registered so the view intent from "downloadUse" resolves.
        installApp("com.android.browser", Intent.ACTION_VIEW, "https", null);
        BaseWebViewFragment page = page(open("https://page.example/a.html"));

        // The image is fetched from the harness server and saved in the background, so the test
        // waits for the toast.
        send(page, "saveImage", "{\"kzSaveImage\":\"" + AppHarness.SERVER.baseUrl() + "img/qr.png\"}");
        AppHarness.waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // The download URL is handed over unchanged in an ACTION_VIEW intent.
        send(page, "downloadUse", "{\"kzDownload\":\"https://dl.example/app.apk\"}");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dl.example/app.apk", browser.getDataString());
    }
}
