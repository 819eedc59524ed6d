/*
 * Tests BaseWebViewActivity as a host for web pages and the special pages it shows. The first
 * group feeds WebViewClient and WebChromeClient callbacks by hand through Robolectric shadows. It
 * checks URL normalisation, the title bar, pull-to-refresh, the offline retry view, and back-key
 * handling through page history. Later groups open the game detail page from a bridge message and
 * follow download, install and launch. They also check the withdraw route with and without a bound
 * phone, the hand-off of an account id to the page, a payment that fails, and photos returned
 * through activity results that are uploaded and whose URL comes back through JSBridge.callback.
 * The bridge helpers come from WebBridgeTest, and fetch reads server files directly with OkHttp so
 * bytes can be compared.
 */
package cn.evvonex.web;

import static cn.evvonex.web.WebBridgeTest.evaluated;
import static cn.evvonex.web.WebBridgeTest.installApp;
import static cn.evvonex.web.WebBridgeTest.invoke;
import static cn.evvonex.web.WebBridgeTest.next;
import static cn.evvonex.web.WebBridgeTest.open;
import static cn.evvonex.web.WebBridgeTest.page;
import static cn.evvonex.web.WebBridgeTest.send;
import static cn.evvonex.web.WebBridgeTest.start;
import static cn.evvonex.AppHarness.texts;
import static cn.evvonex.web.WebBridgeTest.url;
import static cn.evvonex.web.WebBridgeTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.RebindPhoneActivity;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseWebViewActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.presenter.WithDrawWebPresenter;
import cn.evvonex.utils.DownLoadHelper;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** BaseWebViewActivity as the host of web pages, and the pages it hosts: game detail, withdraw, quick-earn detail. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Any address works here, since Robolectric loads nothing; the tests only compare the recorded
     * URLs.
     */
    private static final String PAGE = "https://page.example/a.html";
    /**
     * Signed in before each test, and its token and id are the suffix expected on opened page
     * URLs.
     */
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        user = AppHarness.signIn();
    }

    private static void pressBack(Activity activity) {
        // Both halves of the key press are dispatched, so the host sees a whole press whichever
        // event it handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHarness.idleFor(100);
    }

    private static void pageFinished(BaseWebViewFragment page) {
        // The shadow WebView never reports a finished load by itself, so the host's end-of-load
        // handling runs only when this is called. The 1 s idle covers delayed work that follows
        // it.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), url(page));
        AppHarness.idleFor(1000);
    }

    private static byte[] fetch(String url) throws Exception {
        // A blocking GET that returns the whole body, used to compare downloads and uploads with
        // the server's own bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    // ---------------------------------------------------------------- the page host

    @Test
    public void anAddressWithASpaceLoadsWithItsSchemeAdded() {
        assertEquals("http://page.example/a b.html", url(page(open("page.example/a b.html"))));
    }

    @Test
    public void hostShowsThePageTitleAndPullToRefreshReloads() {
        BaseWebViewFragment page = page(open(PAGE));
        // The title reported by the page is copied into the host's middle title, which must also
        // become visible.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "福利任务");
        TextView title = page.requireView().findViewById(R.id.tv_middle_title);
        assertEquals("福利任务", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        web(page).loadUrl("https://page.example/elsewhere.html");
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.srf_content);
        // A refresh loads PAGE again even though the WebView was moved elsewhere, and the spinner
        // stays on until the next finished load.
        refresh.autoRefresh();
        AppHarness.idleFor(1000);
        assertTrue(refresh.isRefreshing());
        assertEquals(PAGE, url(page));
        pageFinished(page);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void offlinePageGivesWayToTheRetryWhichLoadsItAgain() {
        BaseWebViewFragment page = page(open(PAGE));
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network while the error arrives.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A main-frame host-lookup error for PAGE, where only the methods WebResourceRequest
        // declares are filled in.
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGE); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        });
        pageFinished(page);
        // After the failed load finishes, the WebView is hidden and the retry text is shown in its
        // place.
        assertEquals(View.GONE, page.mWebView.getVisibility());
        TextView retry = page.requireView().findViewById(R.id.tv_refresh);
        assertEquals("网络异常，点击刷新", retry.getText().toString());

        // Moving off PAGE first shows that the retry really reloads PAGE.
        web(page).loadUrl("about:blank");
        retry.performClick();
        assertEquals(PAGE, url(page));
        pageFinished(page);
        // A finished load with no new error brings the WebView back.
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());
    }

    @Test
    public void backGoesThroughThePagesHistoryBeforeClosing() {
        BaseWebViewActivity host = open(PAGE);
        BaseWebViewFragment page = page(host);
        // Two history entries let the page go back, and the close icon must be shown after the
        // load finishes.
        shadowOf(web(page)).pushEntryToHistory(PAGE);
        shadowOf(web(page)).pushEntryToHistory("https://page.example/b.html");
        pageFinished(page);
        View closeWeb = page.requireView().findViewById(R.id.img_webfinish);
        assertEquals(View.VISIBLE, closeWeb.getVisibility());

        pressBack(host);
        // The first press goes back once inside the page instead of closing, and the close icon is
        // hidden again.
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(host.isFinishing());
        assertEquals(View.GONE, closeWeb.getVisibility());

        pressBack(host);
        // With the page already stepped back, the next press closes the host.
        assertTrue(host.isFinishing());
    }

    // ---------------------------------------------------------------- game detail

    /** The game detail page, opened from a page by its "detail" or "download" message. */
    private static ActivityController<BaseWebViewActivity> detail(String method, String param) {
        BaseWebViewActivity from = open(PAGE);
        send(page(from), method, param);
        // "download" leaves the page it came from; "detail" keeps it.
        assertEquals("download".equals(method), from.isFinishing());
        // The intent is built into a controller rather than passed to start, so tests can later
        // drive its lifecycle.
        ActivityController<BaseWebViewActivity> controller = Robolectric.buildActivity(BaseWebViewActivity.class, next()).setup();
        AppHarness.idleFor(100);
        return controller;
    }

    @Test
    public void gameDetailDownloadsTheApkWithProgressThenInstallsAndOpensTheGame() throws Exception {
        ActivityController<BaseWebViewActivity> controller = detail("download", "{\"platformId\":1001,\"activityId\":31}");
        BaseWebViewFragment page = page(controller.get());
        // The address is checked in two parts, since the value after "v=" is not compared.
        assertTrue(url(page), url(page).startsWith("https://static.app-host.example/apph5/detail/index.html?v="));
        // The download param has no platformType, so it appears as 0, and the two ids appear in
        // the order activityId, platformId.
        assertTrue(url(page), url(page).endsWith("&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId()
                + "&platformType=0&activityId=31&platformId=1001"));
        // nanoTime makes the game name unique per run. The saved file is then found through the
        // install intent's last path segment.
        String game = "{\"packageName\":\"com.example.g5\",\"gameName\":\"g5-" + System.nanoTime()
                + "\",\"downUrl\":\"" + AppHarness.SERVER.baseUrl() + "download/g5.apk\"}";
        send(page, "detailInit", game);
        // The package is not installed yet, so the page is told false.
        assertEquals("javascript:getInstallStatus(false)", evaluated(page));

        send(page, "downApp", game);
        // A one-slot array lets the polling lambda keep the intent that next() consumed.
        Intent[] started = new Intent[1];
        AppHarness.waitFor(() -> (started[0] = next()) != null);
        // Once the install intent is out, the last progress the page was told is 100.
        assertEquals("javascript:downloadProgress(100)", evaluated(page));
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(DownLoadHelper.getInstance().getFile(), install.getData().getLastPathSegment());
        // The saved file must be as long as the APK the server serves.
        assertEquals(fetch(AppHarness.SERVER.baseUrl() + "download/g5.apk").length, apk.length());

        installApp("com.example.g5", Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER);
        // The restart makes the host check installation again on resume and report true to the
        // page.
        controller.pause().stop().restart().start().resume();
        AppHarness.idleFor(100);
        assertEquals("javascript:getInstallStatus(true)", evaluated(page));
        send(page, "openApp", "{\"packageName\":\"com.example.g5\"}");
        assertEquals("com.example.g5", next().getComponent().getPackageName());
    }

    @Test
    public void gameDetailKeepsBackLockedUntilThePageAllowsIt() {
        // localStorage 0 in the param starts the detail page with the back icon hidden and the
        // back key ignored.
        BaseWebViewActivity host = detail("detail", "{\"platformId\":1002,\"platformType\":1,\"activityId\":32,\"localStorage\":0}").get();
        BaseWebViewFragment page = page(host);
        View backIcon = page.requireView().findViewById(R.id.left_img);
        assertEquals(View.GONE, backIcon.getVisibility());
        pressBack(host);
        assertFalse(host.isFinishing());

        // The "localstorage" message releases the lock, so the icon shows and the next back closes
        // the host.
        send(page, "localstorage", null);
        assertEquals(View.VISIBLE, backIcon.getVisibility());
        pressBack(host);
        assertTrue(host.isFinishing());
    }

    // ---------------------------------------------------------------- withdraw and Alipay

    @Test
    public void withdrawWithABoundPhoneOpensTheWithdrawPage() {
        // With a phone stored, "withdraw" opens the withdraw page directly with no prompt.
        GlobalInfo.INSTANCE.updateLocalPhone("13900000001");
        send(page(open(PAGE)), "withdraw", null);
        BaseWebViewFragment withdraw = page(start(next()));
        assertTrue(url(withdraw), url(withdraw).startsWith("https://static.app.example/apph5/withdraw/index.html?v="));
        assertTrue(url(withdraw), url(withdraw).endsWith("&token=" + user.getData().getToken() + "&tokenId=" + user.getData().getId()));
    }

    @Test
    public void withdrawWithoutAPhoneAsksToBindItAndFallsBackToTheSmsCode() {
        // No phone is set in this test, so "withdraw" asks first through the "input-prompt"
        // dialog.
        BaseWebViewFragment page = page(open(PAGE));
        send(page, "withdraw", null);
        DialogFragment ask = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("input-prompt");
        assertTrue(texts(ask.requireView()).toString().contains("请先绑定手机号"));

        // In this environment, confirming shows the no-signal toast and then starts
        // RebindPhoneActivity with bindPhone true.
        ask.requireView().findViewById(R.id.tv_btn_right).performClick();
        AppHarness.idleFor(100);
        assertEquals("SIM卡无信号或无移动网络", ShadowToast.getTextOfLatestToast());
        Intent sms = next();
        assertEquals(RebindPhoneActivity.class.getName(), sms.getComponent().getClassName());
        assertTrue(sms.getBooleanExtra("bindPhone", false));
    }

    @Test
    public void getAlipayInfoTellsWhenTheAuthorisationFailsAndHandsABoundAccountToThePage() throws Exception {
        // web_page 3 makes the host show the page this test treats as withdraw.
        BaseWebViewFragment withdraw = page(start(new Intent(ApplicationProvider.getApplicationContext(), BaseWebViewActivity.class).putExtra("web_page", 3)));
        // The authorisation fails here with a toast and no callback, so nothing is evaluated on
        // the page.
        invoke(withdraw, "{\"method\":\"getAlipayInfo\",\"callbackId\":7}");
        AppHarness.waitFor(() -> "支付宝授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(evaluated(withdraw));

        // The Alipay SDK can't authorise here; what follows its success runs as it would: the
        // account id is kept on the server, then handed to the page.
        Field presenter = BaseFragment.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Method upload = WithDrawWebPresenter.class.getDeclaredMethod("uploadAlipayUserId", String.class, long.class);
        upload.setAccessible(true);
        // The id and callback id 8 passed here must show up verbatim in the callback script.
        upload.invoke(presenter.get(withdraw), "2088000000000001", 8L);
        AppHarness.waitFor(() -> evaluated(withdraw) != null);
        // The callback is JSBridge.callback with a JSON object holding the id, followed by the
        // callback id.
        assertEquals("JSBridge.callback({\"alipayId\":\"2088000000000001\"},8)", evaluated(withdraw));
    }

    private static boolean paying() {
        // This is true while any thread's stack holds a frame from a nested or anonymous class of
        // BaseWebViewFragment, which the test takes as the payment still running.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(e -> e.getClassName().startsWith(BaseWebViewFragment.class.getName() + "$")));
    }

    @Test
    public void alipayPaymentThatFailsLeavesThePageWhereItIs() {
        BaseWebViewFragment page = page(open(PAGE));
        // The page is moved to an order URL, and a failed payment must leave it there.
        web(page).loadUrl("https://page.example/order.html");
        send(page, "alipay", "{\"orderStr\":\"app_id=2021000000000000&biz_content=%7B%7D&sign=x\"}");
        // After the payment thread ends, 2 s of looper time gives any follow-up the chance to
        // change the URL.
        AppHarness.waitFor(() -> !paying());
        AppHarness.idleFor(2000);
        assertEquals("https://page.example/order.html", url(page));
    }

    // ---------------------------------------------------------------- photos for the page

    @Test
    public void aPhotoThatCannotBeReadUploadsNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver are collected here, and the test expects none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BaseWebViewActivity.class)
                .putExtra("web_page", 4).putExtra("key_openurl", "https://static.h5host.example/apph5/kz/upload.html?v=1");
        BaseWebViewActivity host = start(intent);
        BaseWebViewFragment page = page(host);
        // The album gives a picture its provider has no file for; the camera saves none.
        invoke(page, "{\"method\":\"photoAlbum\",\"callbackId\":7}");
        // The album result points at a content URI that no provider answers for.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.example/1")));
        invoke(page, "{\"method\":\"photograph\",\"callbackId\":8}");
        // The camera result has no data, and no file was written to its output.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // 25 rounds of 40 ms looper time plus 20 ms of real sleep, about 1.5 s in all, give the
        // background compression time to fail.
        for (int i = 0; i < 25; i++) { // time for the compression to fail
            AppHarness.idleFor(40);
            Thread.sleep(20);
        }
        // The handler is cleared before the asserts, so a failure does not leave it set for later
        // tests.
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), crashes);
        // Neither photo may produce a callback to the page.
        assertNull(evaluated(page));
    }

    private static Uri png(String name) throws Exception {
        // The server's image is copied into the cache directory, and its file URI is what a picker
        // would return.
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
        Files.write(file.toPath(), fetch(AppHarness.SERVER.baseUrl() + "img/" + name));
        return Uri.fromFile(file);
    }

    /** The page got JSBridge.callback({"imageUrl":url},id); returns the url. */
    private static String imageUrlSentTo(BaseWebViewFragment page, long callbackId) {
        AppHarness.waitFor(() -> evaluated(page) != null);
        Matcher m = Pattern.compile("JSBridge\\.callback\\(\\{\"imageUrl\":\"(.+)\"\\}," + callbackId + "\\)").matcher(evaluated(page));
        assertTrue(evaluated(page), m.matches());
        return m.group(1);
    }

    @Test
    public void quickEarnDetailUploadsThePickedPhotoAndHandsItsUrlToThePage() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BaseWebViewActivity.class)
                .putExtra("web_page", 2).putExtra("key_platformKzId", "kz88").putExtra("key_platformkztype", 3);
        BaseWebViewActivity host = start(intent);
        BaseWebViewFragment page = page(host);
        assertTrue(url(page), url(page).startsWith("https://static.h5game.example/apph5/kzDetail/index.html?v="));
        assertTrue(url(page), url(page).endsWith("&platformKzId=kz88&platformKzType=3"));

        invoke(page, "{\"method\":\"photoAlbum\",\"callbackId\":7}");
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The album is opened with ACTION_PICK, and the result is sent back to that same intent.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = png("receipt.png");
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        String uploaded = imageUrlSentTo(page, 7);
        // The uploaded file must be served back with exactly the picked file's bytes.
        assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()), fetch(uploaded));
    }

    @Test
    public void openedAppPageUploadsACameraPhotoForThePage() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BaseWebViewActivity.class)
                .putExtra("web_page", 4).putExtra("key_openurl", "http://static.h5host.example/apph5/kz/upload.html?v=1");
        BaseWebViewActivity host = start(intent);
        BaseWebViewFragment page = page(host);
        invoke(page, "{\"method\":\"photograph\",\"callbackId\":8}");
        ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        byte[] picture = fetch(AppHarness.SERVER.baseUrl() + "img/shot.png");
        // The capture intent names where the camera should write through a FileProvider URI.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider path "external" (res/xml/infra_file_paths.xml) is the external storage root.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())).toPath(), picture);
        // The result carries no data, so the host must read the picture from the output file
        // written above.
        shadowOf(host).receiveResult(shot.intent, Activity.RESULT_OK, null);

        assertArrayEquals(picture, fetch(imageUrlSentTo(page, 8)));
    }
}
