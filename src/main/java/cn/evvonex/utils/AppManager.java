/*
 * Keeps one process-wide static stack of activities, reached through a lazily created singleton.
 * Code can read the top activity, test whether an activity class is open, or close one or all of
 * them. Activities add themselves on creation and are removed through finishActivity, which also
 * finishes them when they are still live.
 */
package cn.evvonex.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理：每个页面在 onCreate 时加入、onDestroy 时移除
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static volatile AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        // Double-checked locking on a volatile field, so only one instance is created even when
        // threads race here.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前（最后加入的）Activity，栈为空时返回 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 移除并结束该 Activity。Called from onDestroy too, where the activity is already destroyed and
     * is not finished again.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish only asks each activity to close, so the stack is emptied here instead of waiting
        // for every activity's onDestroy.
        activityStack.clear();
    }

    boolean hasActivity(Class<?> activityClass) {
        for (Activity activity : activityStack) {
            // Classes are compared exactly, so an instance of a subclass does not match its parent
            // class.
            if (activity.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }
}
