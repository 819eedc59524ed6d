package cn.evvonex.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.evvonex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of MainActivity. Each tab is an icon over a title and owns one fragment class.
 * Selecting a tab adds its fragment (created once, with no arguments) to the container named by
 * the {@code mntb_containerId} attribute and hides the fragment of the tab selected before, so
 * every tab keeps its page while another one is shown.
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    private final List<TabHolder> mTabs = new ArrayList<>();
    private final int mContainerId;
    private final int mNormalTextColor;
    private final int mSelectedTextColor;
    private TabHolder mSelectedTab;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        mContainerId = ta.getResourceId(R.styleable.MainNavigateTabBar_mntb_containerId, View.NO_ID);
        ta.recycle();
        mNormalTextColor = ContextCompat.getColor(context, R.color.navigate_tab_text_normal);
        mSelectedTextColor = ContextCompat.getColor(context, R.color.navigate_tab_text_selected);
    }

    /**
     * Adds a tab at the end of the bar. Tabs are numbered in the order they are added.
     */
    public void addTab(Class<?> fragmentClass, TabParam tabParam) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;

        LinearLayout tabView = new LinearLayout(context);
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        tabView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        ImageView iconView = new ImageView(context);
        int iconSize = Math.round(24 * density);
        tabView.addView(iconView, new LayoutParams(iconSize, iconSize));

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(tabParam.title);
        titleView.setVisibility(tabParam.isHideTitle ? GONE : VISIBLE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Math.round(2 * density);
        tabView.addView(titleView, titleParams);

        TabHolder holder = new TabHolder(fragmentClass, tabParam, iconView, titleView);
        tabView.setTag(holder);
        tabView.setOnClickListener(this);
        mTabs.add(holder);
        showTabState(holder, false);
        addView(tabView);
    }

    /**
     * Selects the tab at {@code index}; an index outside the added tabs is ignored.
     */
    public void setDefaultSelectedTab(int index) {
        if (index >= 0 && index < mTabs.size()) {
            selectTab(mTabs.get(index));
        }
    }

    /**
     * Selects the tab that owns the given fragment class (a {@code Class}, as RxBus events carry
     * it); anything else is ignored.
     */
    public void setCurrentSelectedTab(Object fragmentClass) {
        for (TabHolder holder : mTabs) {
            if (holder.fragmentClass.equals(fragmentClass)) {
                selectTab(holder);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof TabHolder) {
            selectTab((TabHolder) tag);
        }
    }

    private void selectTab(TabHolder holder) {
        if (holder == mSelectedTab) {
            return;
        }
        FragmentActivity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every tab page but the target, including pages restored after a recreation.
        for (TabHolder tab : mTabs) {
            if (tab == holder) {
                continue;
            }
            Fragment other = manager.findFragmentByTag(tab.tag);
            if (other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        Fragment fragment = manager.findFragmentByTag(holder.tag);
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), holder.fragmentClass.getName());
            transaction.add(mContainerId, fragment, holder.tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();

        if (mSelectedTab != null) {
            showTabState(mSelectedTab, false);
        }
        showTabState(holder, true);
        mSelectedTab = holder;
    }

    private void showTabState(TabHolder holder, boolean selected) {
        holder.iconView.setImageResource(selected ? holder.param.iconFocus : holder.param.iconNormal);
        holder.titleView.setTextColor(selected ? mSelectedTextColor : mNormalTextColor);
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Look of one tab: the icon when not selected, the icon when selected, and the title.
     */
    public static class TabParam {
        public int iconNormal;
        public int iconFocus;
        public String title;
        /** Shows the icon only. */
        public boolean isHideTitle;

        public TabParam(int iconNormal, int iconFocus, String title) {
            this.iconNormal = iconNormal;
            this.iconFocus = iconFocus;
            this.title = title;
        }
    }

    private static class TabHolder {
        final Class<?> fragmentClass;
        final String tag;
        final TabParam param;
        final ImageView iconView;
        final TextView titleView;

        TabHolder(Class<?> fragmentClass, TabParam param, ImageView iconView, TextView titleView) {
            this.fragmentClass = fragmentClass;
            this.tag = fragmentClass.getName();
            this.param = param;
            this.iconView = iconView;
            this.titleView = titleView;
        }
    }
}
