/*
 * An abstract screen with a TabLayout over a MyViewPager, where subclasses supply the tab titles
 * and fragments. afterCreate runs a fixed sequence: bind views, hand any data Uri to
 * processIntent, draw the tab dividers, build the pager and tabs, then call initData. Both the
 * top-left action and the back key finish the screen, opening MainActivity first when it is not
 * already there.
 */
package cn.evvonex.base;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.activity.MainActivity;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.widget.MyViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class CommonTabVpActivity extends BaseTitleActivity {

    @BindView(R.id.tl_common)
    TabLayout mCommonTl;
    @BindView(R.id.vp_common)
    MyViewPager mCommonVp;
    private static final String TAG = "CommonTabVpActivity";

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_common_tab_vp;
    }

    @Override
    protected void afterCreate() {
        // Must come first, because the divider and pager steps use mCommonTl and mCommonVp.
        ButterKnife.bind(this);

        // processIntent runs only when the intent carries a data Uri, and it runs before the
        // titles are requested, so getTabTitles can use what it parsed.
        Uri uri = getIntent().getData();
        if (uri != null) {
            processIntent(uri);
        }

        setTabDividerLine();

        initTabAndVp();

        initData();

    }

    /**
     * Does nothing when getTabTitles returns null or an empty list. Otherwise the fragment at
     * index i is paired with the title at index i, and setupWithViewPager creates one tab per
     * adapter page.
     */
    public void initTabAndVp() {
        List<String> tabTitles = getTabTitles();
        if (tabTitles != null && tabTitles.size() > 0) {
            List<BaseFragment> dataFragment = getDataFragment();
            mCommonVp.setAdapter(
                    new CommonTabVpAdapter(getSupportFragmentManager(), dataFragment, tabTitles));
            mCommonTl.setupWithViewPager(mCommonVp);
            /** Vp的滚动监听*/
            mCommonVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }

    }

    //设置Tab间隔条
    protected void setTabDividerLine() {
        //获取tabLayout中的LinearLayout布局
        LinearLayout linearLayout = (LinearLayout) mCommonTl.getChildAt(0);
        //设置LinearLayout的显示模式
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //创建一个GradientDrawable
        GradientDrawable drawable = new GradientDrawable();
        //必须mutate()一下之后对GradientDrawable对象的属性修改才会生效
        drawable.mutate();
        //设置Drawable的颜色
        drawable.setColor(getResources().getColor(R.color.divider_color));
        //设置drawable的尺寸(单位是px)
        drawable.setSize(1, 1);
        //设置DividerPadding
        linearLayout.setDividerPadding(1);
        //设置LinearLayout间隔条的Drawable
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * If CommonUtils.isActivityExist reports MainActivity, the screen just finishes; otherwise it
     * opens MainActivity and finishes, so leaving this screen lands on the main screen.
     */
    @Override
    public void topLeftClickAction() {
        if (CommonUtils.isActivityExist(CommonTabVpActivity.this, MainActivity.class)) {
            finish();
        } else {
            forwardAndFinish(MainActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        topLeftClickAction();
    }

    public TabLayout getCommonTabLayout() {
        return mCommonTl;
    }

    public MyViewPager getCommonVp() {
        return mCommonVp;
    }

    //步骤一，若Tab和Vp需要数据的话，重写此方法
    protected abstract void processIntent(Uri uri);

    //步骤二，设置Tab标题集合
    protected abstract List<String> getTabTitles();

    /**
     * Must line up with getTabTitles by position: fragment i is shown under title i.
     */
    protected abstract List<BaseFragment> getDataFragment();

    //步骤三，重写此方法发送网络请求数据、初始化数据等
    protected abstract void initData();


}
