/*
 * A single activity that hosts one of several web fragments, picked by the integer "web_page"
 * extra that startActivity writes into the intent bundle. afterCreate reads that page, builds the
 * matching fragment from its other extras and puts it in place as the content. Back presses go to
 * that fragment unless GameDetailWebFragment has blocked them through banBack. Restarting while
 * the game-detail page is shown posts a sticky bus event.
 */
package cn.evvonex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.evvonex.event.RxbusEvent;
import cn.evvonex.fragment.BaseWebViewFragment;
import cn.evvonex.fragment.CommonOpenUrlWebFragment;
import cn.evvonex.fragment.GameDetailWebFragment;
import cn.evvonex.fragment.QuickEarnDetailWebFragment;
import cn.evvonex.fragment.WithDrawWebFragment;
import cn.evvonex.utils.RxBus;

import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.Nullable;

public class BaseWebViewActivity extends BaseTitleActivity implements
        GameDetailWebFragment.BackHandledInterface {

    /**
     * Page ids read from the "web_page" extra; 0 or any unknown value falls back to
     * BaseWebViewFragment built from the whole intent.
     */
    public static final int    GAME_DETAIL_WEB            = 1;
    public static final int    QUICK_EARN_DETAIL_WEB      = 2;
    public static final int    WITHDRAW_WEB               = 3;
    public static final int    COMMON_OPEN_URL_WEB        = 4;
    private static final String PAGE                      = "web_page";
    private static final String TAG                       = "BaseWebViewActivity";
    private              BaseWebViewFragment fragment;
    /**
     * Set through banBack; while true, back presses are swallowed.
     */
    protected boolean interceptEvent;
    /**
     * Defaults to 0 and is set in afterCreate, so onRestart knows which page is shown.
     */
    int page = 0;

    @Override
    @Nullable
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        hideTitleBar();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            page = mIntent.getIntExtra(PAGE, 0);
        }

        // Missing extras fall back to these defaults: platformType 0, activity id 0, game id -1L,
        // local storage 1, and kz type 10 for quick-earn.
        switch (page) {
            case GAME_DETAIL_WEB:
                fragment = GameDetailWebFragment.newInstance(getIntent().getIntExtra("platformType", 0),
                        getIntent().getIntExtra("key_activityid_id", 0),
                        getIntent().getLongExtra("key_game_id", -1L),
                        getIntent().getIntExtra("key_localstorage", 1));
                break;
            case QUICK_EARN_DETAIL_WEB:
                fragment = QuickEarnDetailWebFragment.newInstance(getIntent().getStringExtra(
                        "key_platformKzId"),
                        getIntent().getIntExtra("key_platformkztype", 10));
                break;
            case WITHDRAW_WEB:
                fragment = WithDrawWebFragment.newInstance();
                break;
            case COMMON_OPEN_URL_WEB:
                fragment = CommonOpenUrlWebFragment.newInstance(
                        getIntent().getStringExtra("key_openurl"));
                break;
            default:
                fragment = BaseWebViewFragment.newInstance(getIntent());
                break;
        }

        replaceContentViewWithFragment(fragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("BaseWebViewActivityonRestart");
        if (page == GAME_DETAIL_WEB) {
            RxBus.getInstance().postSticky(new RxbusEvent<>(8));
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("BaseWebViewActivityonBackPressed:" + interceptEvent);
        if (interceptEvent) {
            return;
        }
        // The fragment steps back through the page's history, or finishes the activity when
        // there is none.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**启动BaseWebViewActivity，page 指定要显示的页面*/
    public static void startActivity(Context context, Class<? extends Activity> activity,
            Bundle bundle, int page) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt(PAGE, page);
        Intent intent = new Intent(context, activity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Called by GameDetailWebFragment to turn back blocking on or off.
     */
    @Override
    public void banBack(boolean ban) {
        this.interceptEvent = ban;
    }
}
