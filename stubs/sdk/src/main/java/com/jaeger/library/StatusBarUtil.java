// Stand-in for StatusBarUtil (com.jaeger.library): status bar styling through the window's own
// flags (base of the app's MyStatusBarUtils).
// - setTranslucent: transparent status bar with a black overlay of the given alpha (0..255) over
//   it; the page's root view keeps clear of the bar (fitsSystemWindows).
// - setTranslucentForCoordinatorLayout: the same overlay, but the root view is left as it is (a
//   CoordinatorLayout handles the bar itself).
// - setTransparentForImageViewInFragment: fully transparent status bar with the page drawn under
//   it; the given view is moved down by the bar's height (once per view).
// The library's id statusbarutil_fake_status_bar_view is declared in this stand-in's res/ (the
// app reads it from its own R); these methods do not use it.
package com.jaeger.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class StatusBarUtil {

    private static final String TRANSLUCENT_VIEW_TAG = "statusbarutil_translucent_view";
    private static final Map<View, Boolean> sOffsetViews = new WeakHashMap<>();

    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        makeStatusBarTransparent(activity);
        showTranslucentView(activity, statusBarAlpha);
        fitRootView(activity);
    }

    public static void setTranslucentForCoordinatorLayout(Activity activity, int statusBarAlpha) {
        makeStatusBarTransparent(activity);
        showTranslucentView(activity, statusBarAlpha);
    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        makeStatusBarTransparent(activity);
        View overlay = activity.getWindow().getDecorView().findViewWithTag(TRANSLUCENT_VIEW_TAG);
        if (overlay != null) overlay.setVisibility(View.GONE);
        if (needOffsetView != null && !sOffsetViews.containsKey(needOffsetView)) {
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += statusBarHeight(activity);
                needOffsetView.setLayoutParams(lp);
                sOffsetViews.put(needOffsetView, Boolean.TRUE);
            }
        }
    }

    /** Lets the page draw under a status bar that shows nothing of its own. */
    private static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** A black view of the status bar's height at the top of the window, alpha 0..255. */
    private static void showTranslucentView(Activity activity, int statusBarAlpha) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = decor.findViewWithTag(TRANSLUCENT_VIEW_TAG);
        if (overlay == null) {
            overlay = new View(activity);
            overlay.setTag(TRANSLUCENT_VIEW_TAG);
            decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight(activity)));
        }
        overlay.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        overlay.setVisibility(View.VISIBLE);
    }

    private static void fitRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    private static int statusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
