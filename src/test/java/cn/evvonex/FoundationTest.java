/*
 * Robolectric tests of shared infrastructure: BaseObserver's error path against the backend
 * replacement, GlobalInfo reading a user back, DateTimeUtil's day count, the sign-success dialog,
 * view recreation and RxBus subscriptions in BaseFragment, CommonTopBar's text and tab titles.
 * Tests that reach the server or host a screen call AppHarness.reset first. The others build the
 * state they need directly. The nested Tabs fragment is hosted by FragmentHostActivity through its
 * class name.
 */
package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.MyTaskFragment;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.RxBus;
import cn.evvonex.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the infrastructure carries for every screen. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void serverErrorCodeArrivesAtOnError() throws Exception {
        AppHarness.reset();
        // Single-element arrays let the anonymous observer store results for the test to read
        // afterwards.
        int[] code = {0};
        String[] msg = {null};
        // The assertions follow subscribe directly, with no wait, so they rely on onError having
        // run by the time subscribe returns.
        ServiceFactory.getApiService().getPersonalInfo("no-such-token", 1, 1).subscribe(new BaseObserver<PersonalInforUpdateBean>() {
            @Override
            public void onSuccess(PersonalInforUpdateBean data) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                code[0] = errorCode;
                msg[0] = errorMsg;
            }
        });
        assertEquals(401, code[0]);
        assertFalse(msg[0].isEmpty());
    }

    @Test
    public void signedInUserSurvivesThroughPreferences() {
        // The JSON user starts with 1.0 coins and no phone. After reset, getUserBean must return
        // the coin and phone from the two updates, not these starting values.
        GlobalInfo.INSTANCE.setUserInfo(CommonUtils.getGson().fromJson(
                "{\"code\":0,\"data\":{\"id\":7,\"token\":\"tk\",\"coin\":1.0}}", UserBean.class));
        GlobalInfo.INSTANCE.updateLocalCoin(250.0);
        GlobalInfo.INSTANCE.updateLocalPhone("13800000000");

        GlobalInfo.INSTANCE.reset();
        UserBean restored = GlobalInfo.INSTANCE.getUserBean();
        assertEquals("tk", restored.getData().getToken());
        assertEquals(7L, restored.getData().getId());
        assertEquals(250.0, restored.getData().getCoin(), 0);
        assertEquals("13800000000", restored.getData().getPhone());
    }

    @Test
    public void dayCountFromAnEarlierStartIsPositive() {
        // Whole days only: the later time is one hour past the three-day mark, and the expected
        // count stays 3.
        assertEquals(3, DateTimeUtil.getDays("2024-02-27 08:00:00", "2024-03-01 09:00:00"));
    }

    @Test
    public void tapOnTheSignSuccessDialogClosesIt() {
        // The dialog is shown on a bare Activity, with none of the app's layouts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = CustomDialog.showSignSuccessDialog(activity, "20");
        dialog.findViewById(R.id.line_sign_success).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recreatedFragmentViewHoldsItsContentOnceAndDropsOldSubscriptions() throws Exception {
        AppHarness.reset();
        FragmentHostActivity host = AppHarness.start(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                FragmentHostActivity.class).putExtra("fragment_class", MyTaskFragment.class.getName()));
        FragmentManager fm = host.getSupportFragmentManager();
        BaseFragment page = (BaseFragment) fm.findFragmentById(R.id.fl_container);
        int[] runs = {0};
        // Subscribes before the view is recreated. After detach and attach this subscription must
        // be gone, so the posted event leaves runs at 0.
        page.addRxBusEvent(String.class, s -> runs[0]++);

        // Detach followed by attach destroys and rebuilds the fragment's view while keeping the
        // same fragment instance.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        RxBus.getInstance().post("refresh");
        // Lets anything queued on the main looper run before the counts are read.
        AppHarness.idleFor(0);

        // One child shows the rebuilt view was filled once, not once for each creation.
        assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.ll_container)).getChildCount());
        assertEquals(0, runs[0]);
    }

    @Test
    public void topBarShowsItsSideTextWhenNoImageIsGiven() {
        // Only the left-text attribute is set and no image, so that string must be the bar's one
        // visible text.
        CommonTopBar bar = new CommonTopBar(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.tittlebar_lefttext, "返回").build());
        assertEquals(List.of("返回"), AppHarness.texts(bar));
    }

    @Test
    public void tabTitlesGivenAsCharSequencesBecomeTabs() throws Exception {
        AppHarness.reset();
        FragmentHostActivity host = AppHarness.start(FragmentHostActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                FragmentHostActivity.class).putExtra("fragment_class", Tabs.class.getName()));
        AppHarness.idleFor(0);
        View page = host.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
        // The indicator must show exactly one visible text, the title from getTabTitles.
        assertEquals(List.of("任务"), AppHarness.texts(page.findViewById(R.id.my_pager_indicator)));
    }

    /** A tab page whose titles are plain CharSequences, as getTabTitles declares them. */
    public static class Tabs extends BaseFragment {
        @Override
        protected BasePresenter createPresenter() {
            return null;
        }

        @Override
        protected int getLayoutRes() {
            // 0 because the page has no layout of its own.
            return 0;
        }

        @Override
        protected CharSequence[] getTabTitles() {
            return new CharSequence[]{"任务"};
        }

        @Override
        protected List<BaseFragment> getDataFragment() {
            // One page per title, in the same order as getTabTitles.
            return new ArrayList<>(List.of(new MyTaskFragment()));
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initView() {
            setTablayoutEnable();
        }
    }
}
