/*
 * Extends the StatusBarUtil library class with helpers for four jobs: making the status and
 * navigation bars translucent or transparent, switching immersive system-UI modes, measuring bar
 * heights, and offsetting views so they sit below the bars. Several wrappers call an inherited
 * StatusBarUtil method first and then setNavTrans, so the navigation-bar choice is applied after
 * the library has set up the window. The height helpers read the platform's dimen resources
 * through CommonUtils.getContext(). The margin and padding helpers use that height to push a
 * toolbar or other view below a see-through status bar. Most window-flag methods act only from
 * KitKat or Lollipop on.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.evvonex.R;

import com.jaeger.library.StatusBarUtil;

/**
 * 状态栏相关
 */

public class MyStatusBarUtils extends StatusBarUtil {
    private final static String TAG = "MyStatusBarUtils";
    /**
     * Alpha used both for translucent bars and for darkening colors: 80 out of 255, about 31%.
     * calculateStatusColor turns it into a brightness factor of about 0.686.
     */
    public static final int STATUS_ALPHA = 80;
    //沉浸式的标记:
    //在需要沉浸式的Activity的XML文件中的根布局添加属性：android:fitsSystemWindows="true" 。

    /**
     * 兼容Coordinat Layout
     * 注意要到状态栏全透明效果的，需要在跟布局中加:android:fitsSystemWindows="true"
     * 如果添加失败，则跟布局用FrameLayout
     *
     * @param activity
     * @param statusBarAlpha
     */
    public static void setTranslucentForCoordinatorLayout(Activity activity, int statusBarAlpha, boolean navTrans) {
        // The two-argument version is inherited from StatusBarUtil. setNavTrans runs afterwards,
        // so its flags are the last ones set.
        setTranslucentForCoordinatorLayout(activity, statusBarAlpha);
        setNavTrans(activity, navTrans);
    }

    public static void setTranslucentStatus(Activity activity, boolean navTrans) {
        // Always uses the fixed STATUS_ALPHA instead of an alpha given by the caller.
        setTranslucent(activity, STATUS_ALPHA);
        setNavTrans(activity, navTrans);
    }

    /**
     * 兼容ImageView
     * 注意要到状态栏全透明效果的，需要在跟布局中加:android:fitsSystemWindows="true"
     * 如果添加失败，则跟布局用FrameLayout
     *
     * @param activity
     * @param needOffsetView              顶部不是ToolBar的需要偏移的布局
     * @param translucentNavigationBar 设置有虚拟按键的手机底部布局加边框
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView, boolean translucentNavigationBar) {
        setTransparentForImageViewInFragment(activity, needOffsetView);
        setNavTrans(activity, translucentNavigationBar);
    }

    /**
     * 透明导航栏
     *
     * @param activity
     * @param translucentNavigationBar
     */
    public static void setNavTrans(Activity activity, boolean translucentNavigationBar) {
        //导航栏不透明时清除导航栏透明标记，并设置透明状态栏
        if (!translucentNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Acts only when the navigation bar should not be translucent: it clears that flag and
            // adds the translucent status flag. Passing true leaves the window unchanged.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        Resources resources = CommonUtils.getContext().getResources();
        // Looks up the framework's status_bar_height dimen by name, then reads it as a pixel size
        // for the current density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return CommonUtils.getContext().getResources().getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight(boolean translucentNavigationBar) {
        // true adds no extra space and false adds 16 dp, so the no-argument overload returns the
        // bar height plus 16 dp.
        return getNavigationBarHeight(translucentNavigationBar ? 0 : 16);
    }

    public static int getNavigationBarHeight() {
        return getNavigationBarHeight(false);
    }

    /**
     * 获取底部虚拟按键高度加上 bottomDp 对应的像素,如果没有底部虚拟按键，则只返回 bottomDp 对应的像素
     *
     * @return
     */
    public static int getNavigationBarHeight(int bottomDp) {
        int result = 0;
        Resources resources = CommonUtils.getContext().getResources();
        // When the framework has no navigation_bar_height dimen, the id is 0, result stays 0, and
        // only the pixels for bottomDp are returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = CommonUtils.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        Log.d(TAG, "getNavigationBarHeight: " + result);
        return result + CommonUtils.dip2px(bottomDp);
    }

    public static int getSoftNavigationBarHeight(int bottomDp) {
        int result = getSoftNavigationBarHeight();
        return result + CommonUtils.dip2px(bottomDp);
    }

    /**
     * 获取底部虚拟按键高度
     *
     * @return
     */

    public static int getSoftNavigationBarHeight() {
        Point point = CommonUtils.getAppScreenSize();
        Point rPoint = CommonUtils.getRealScreenSize();
        // Compares the app's usable size with the real screen size; the dimension that comes up
        // short holds the bar. For example, app 1080x2160 against real 1080x2280 gives 120 px. In
        // landscape, app 2160x1080 against real 2280x1080 is caught by the width check first and
        // also gives 120. Equal sizes give 0.
        if (point.x < rPoint.x)
            return rPoint.x - point.x;
        else if (point.y < rPoint.y)
            return rPoint.y - point.y;
        else
            return 0;
    }

    /**
     * 将所传入的View添加一个顶部状态栏高度的MarginTop。可用于沉浸式
     *
     * @param view
     */
    public static void setMarginStatusBar(View view) {
        // A null view returns quietly, for example when clipTopActivity finds no toolbar with one
        // of its ids.
        if (view == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams
                    = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Sets all four margins, so any existing left, right or bottom margin is replaced with
            // 0. The cast needs the view's layout params to be MarginLayoutParams.
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        }


    }

    public static void addPaddingTopStatusBar(View view) {
        if (view == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Adds to the current top padding instead of setting it, so calling this twice on the
            // same view doubles the offset.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static View createStatusBarView(Activity activity, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        // Full width and exactly one status bar high. These are LinearLayout params, so they suit
        // a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                MyStatusBarUtils.getStatusBarHeight());
        statusBarView.setLayoutParams(params);
        // The color is darkened by STATUS_ALPHA, and the fixed id lets other code find this view
        // in the hierarchy.
        statusBarView.setBackgroundColor(calculateStatusColor(color,
                STATUS_ALPHA));
        statusBarView.setId(R.id.statusbarutil_fake_status_bar_view);
        return statusBarView;
    }

    /**
     * 底部没有黑条
     * 注意要想实现全透明，需要在跟布局中加android:fitsSystemWindows="true"
     * 如果添加失败，则跟布局用FrameLayout
     *
     * @param activity
     */
    public static void translucentNoBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // From Lollipop on, both bars become translucent; on KitKat only the status bar does.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void transStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent status flag has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set, or setStatusBarColor has no visible effect. The navigation bar stays
            // translucent.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public static void transNavBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void immersiveModeStatusBar2(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setSystemUiVisibility replaces the whole flag set, so whichever immersive method
            // runs last wins. This variant hides the status bar and lays content out under both
            // bars, but keeps the navigation bar shown. immersiveMode also hides the navigation
            // bar, and immersiveModeStatusBar does not lay content out under it.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    public static void immersiveModeStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void immersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

    }

    /**
     * 全面屏，透明状态栏
     *
     * @param activity
     */
    public static void clipTopActivity(Activity activity) {
        // Applies the default alpha with a non-translucent navigation bar. It then moves down, by
        // the status bar height, whichever of the two toolbar ids is present.
        setTranslucentForCoordinatorLayout(activity, MyStatusBarUtils.STATUS_ALPHA, false);
        MyStatusBarUtils.setMarginStatusBar(activity.findViewById(R.id.toolbar));
        MyStatusBarUtils.setMarginStatusBar(activity.findViewById(R.id.default_toolbar_id));
    }


    /**
     * 状态栏透明 全屏
     *
     * @param activity
     */
    public static void setFullScreen(Activity activity) {
        // Replaces every other system-UI flag with LAYOUT_FULLSCREEN alone. Content is drawn under
        // the visible status bar, and any immersive flags set earlier are cleared.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 计算状态栏颜色
     *
     * @param color color值
     * @param alpha alpha值
     * @return 最终的状态栏颜色
     */
    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        // An alpha of 0 returns the color unchanged, including its own alpha byte.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, with alpha 80, pure
        // red 0xFF0000 gives 255 * 0.686 + 0.5, which truncates to 175, so the result is
        // 0xFFAF0000. The input's alpha byte is dropped, and the result is always opaque.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zeroing the top inset is what lets content reach the top edge of the screen. The
            // transparent status bar color set further down is needed so that this content shows
            // through the bar.
            final View decorView = activity.getWindow().getDecorView();
            // 设置DecorView的OnApplyWindowInsetsListener，对子View的window insets进行消费
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                // 调用子View的onApplyWindowInsets，获取到的是原始的window insets
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                // 返回修改后的insets，只修改top，其他三个方向不修改
                return defaultInsets.replaceSystemWindowInsets(defaultInsets.getSystemWindowInsetLeft(), 0,
                        defaultInsets.getSystemWindowInsetRight(), defaultInsets.getSystemWindowInsetBottom());
            });
            // 通知activity重新获取window insets
            ViewCompat.requestApplyInsets(decorView);
            // 颜色透明
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));

        }

    }

}
