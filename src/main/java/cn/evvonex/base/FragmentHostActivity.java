package cn.evvonex.base;

import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.Nullable;

/**
 * Hosts one BaseFragment, named by its class in the fragment_class extra, for the native pages
 * that no other screen hosts. Launch it through startActivity so that extra is set.
 */
public class FragmentHostActivity extends BaseTitleActivity {

    private static final String FRAGMENT_CLASS = "fragment_class";

    @Override
    @Nullable
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        // The content comes from the fragment placed in afterCreate.
        return 0;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        hideTitleBar();
        try {
            BaseFragment fragment = (BaseFragment) Class.forName(getIntent().getStringExtra(FRAGMENT_CLASS)).newInstance();
            replaceContentViewWithFragment(fragment);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a BaseFragment: " + getIntent().getStringExtra(FRAGMENT_CLASS), e);
        }
    }

    /**启动FragmentHostActivity，fragment 指定要显示的页面*/
    public static void startActivity(Context context, Class<? extends BaseFragment> fragment) {
        context.startActivity(new Intent(context, FragmentHostActivity.class).putExtra(FRAGMENT_CLASS, fragment.getName()));
    }
}
