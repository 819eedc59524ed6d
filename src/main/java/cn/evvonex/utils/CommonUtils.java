/*
 * Static helpers that all work from the application context returned by MyApplication. They cover
 * resource and toast access, coin and money conversion with BigDecimal, launching other apps and
 * views, installing APKs, and device, keyboard and screen queries. Coin amounts convert at the
 * fixed COIN_RATE. Display strings share toPlainString, so every amount is rounded to two decimals
 * the same way. Intents started here add FLAG_ACTIVITY_NEW_TASK because they are launched from a
 * non-activity context.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.evvonex.MyApplication;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 通用工具类：资源、Toast、金币/金额换算、应用跳转、屏幕与键盘等
 */
public class CommonUtils {

    /**
     * 金币兑换比例：10000 金币 = 1 元
     */
    private static final BigDecimal COIN_RATE = new BigDecimal(10000);

    /**
     * Created on the first getGson call and reused after that.
     */
    private static Gson gson;

    public static Context getContext() {
        return MyApplication.getAppContext();
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static int getResColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static String getResString(int stringId, Object... formatArgs) {
        // With no format arguments the plain getString overload is used, so a literal percent sign
        // in the resource is not read as a format specifier.
        return formatArgs.length == 0 ? getContext().getString(stringId) : getContext().getString(stringId, formatArgs);
    }

    public static String[] getResStringArray(int arrayId) {
        return getResource().getStringArray(arrayId);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; Toast and view work
        // must run there, so other threads post to a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showShortToast(String msg) {
        // Goes through runOnUiThread, so it can be called from background threads.
        runOnUiThread(() -> Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showShortToast(int msgId) {
        showShortToast(getResString(msgId));
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.75, 10dp gives 27.5 + 0.5 = 28.
        return (int) (dpValue * getResource().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //------------------------------ 金币 / 金额 ------------------------------

    /**
     * 金币数转为显示文本，最多两位小数且去掉末尾的 0，例如 1388.0 -> "1388"
     */
    public static String coinToString(double coin) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 stays 0.1
        // instead of its long binary expansion.
        return toPlainString(BigDecimal.valueOf(coin));
    }

    /**
     * 金币转为人民币（元），按兑换比例保留两位小数并舍去多余部分，例如 "13880" -> 1.38
     */
    public static double coinToMoney(String coin) {
        // DOWN truncates toward zero, so 19999 coins give 1.99, never 2.00; a non-numeric string
        // throws NumberFormatException.
        return new BigDecimal(coin).divide(COIN_RATE, 2, RoundingMode.DOWN).doubleValue();
    }

    /**
     * 人民币（元）转为金币，例如 "20" -> 200000
     */
    public static double moneyToCoin(String money) {
        // The multiplication is exact in BigDecimal, and the value becomes a double only at the
        // end.
        return new BigDecimal(money).multiply(COIN_RATE).doubleValue();
    }

    /**
     * 金额文本：showSymbol 时前缀 "¥"，showUnit 时后缀 "元"，例如 (20, false, true) -> "20元"
     */
    public static String getMoneyString(double money, boolean showSymbol, boolean showUnit) {
        // Symbol and unit are added independently, e.g. (5.5, true, true) gives "¥5.5元".
        return (showSymbol ? "¥" : "") + toPlainString(BigDecimal.valueOf(money)) + (showUnit ? "元" : "");
    }

    /**
     * 带 "¥" 前缀的金额，例如 20 -> "¥20"；文本中的数字只有金额本身，可由 getDigit 取回
     */
    public static String getMoneyStringWithPre(int money) {
        return getMoneyString(money, true, false);
    }

    /**
     * 取出文本中的全部数字，例如 "¥20" -> "20"；没有数字时返回 "0"
     */
    public static String getDigit(String text) {
        // Every non-digit is removed, including a decimal point, so "¥5.5" gives "55"; null text
        // and text with no digits both end as "0".
        String digit = text == null ? "" : text.replaceAll("[^0-9]", "");
        return digit.isEmpty() ? "0" : digit;
    }

    private static String toPlainString(BigDecimal value) {
        // Rounds half up to two places, then drops trailing zeros: 1400.0 becomes 1400.00, then
        // 1.4E+3, which toPlainString prints as "1400"; 2.345 becomes "2.35".
        BigDecimal scaled = value.setScale(2, RoundingMode.HALF_UP);
        // Zero is returned as "0" directly and never goes through stripTrailingZeros.
        return scaled.signum() == 0 ? "0" : scaled.stripTrailingZeros().toPlainString();
    }

    //------------------------------ 应用 / 跳转 ------------------------------

    public static boolean isAppInstall(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks only for basic info; NameNotFoundException means the package is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 读取 apk 文件的包信息，文件不存在或无法解析时返回 null
     */
    public static PackageInfo packageInfo(String apkPath) {
        return getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * 打开已安装的应用，未安装时不做任何事
     */
    public static void openOtherApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The intent is null when the package is missing or has no launcher entry, and then
        // nothing is started.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public static void openWechat() {
        openOtherApp("com.tencent.mm");
    }

    /**
     * 打开与该 QQ 号的会话
     */
    public static void openQQ(String qq) {
        // The number is appended to the chat URI as is, with no escaping.
        startView(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
    }

    public static void openBrowser(String url) {
        startView(Uri.parse(url));
    }

    private static void startView(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no installed activity can handle the URI, nothing is started, which avoids
        // ActivityNotFoundException.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * 安装 apk；7.0 及以上通过 FileProvider（authority 为 包名.fileprovider）授权
     */
    public static void installApplication(File apk) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the apk's folder.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 该 Activity 是否仍在本应用的页面栈中
     */
    public static boolean isActivityExist(Context context, Class<?> activityClass) {
        // Only AppManager's stack is checked, so the answer depends on activities registering
        // there.
        return AppManager.getAppManager().hasActivity(activityClass);
    }

    //------------------------------ 设备 / 视图 ------------------------------

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager counts as no SIM.
        int state = manager == null ? TelephonyManager.SIM_STATE_ABSENT : manager.getSimState();
        // Only ABSENT and UNKNOWN count as no card, so a locked SIM that needs a PIN or PUK still
        // returns true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 中国大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    public static boolean isPhoneNumber(String phone) {
        // The anchors force the whole string to match: "13912345678" passes, while "12912345678"
        // and any 12-digit input fail.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token identifies the window, so this works no matter which view has
            // focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is nothing to show the keyboard for, so the call is skipped.
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void removeViewFromParent(View view) {
        // instanceof also rejects a null parent, so a view that is not attached anywhere is left
        // alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 屏幕的真实尺寸（含状态栏与导航栏）
     */
    public static Point getRealScreenSize(Context context) {
        // getRealSize includes the system bars, unlike getSize in getAppScreenSize.
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static Point getRealScreenSize() {
        return getRealScreenSize(getContext());
    }

    /**
     * 应用可用的屏幕尺寸（不含导航栏）
     */
    public static Point getAppScreenSize() {
        Point point = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }
}
