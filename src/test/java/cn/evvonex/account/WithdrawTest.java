/*
 * Robolectric tests for the withdrawal screen, AlipayWithdrawActivity. Each test signs in, credits
 * coins through invites, opens the screen, and waits until the amount list has loaded. It then
 * taps amount items and checks the submit button's enabled state and label, the shown balance, and
 * the coins on the server. The computation scheduler is swapped for a TestScheduler before each
 * test and restored after it. submit() moves that clock past the one-second throttle, so taps that
 * follow one another are not dropped. Figures follow 10000 coins per yuan: invite adds 5000 coins
 * per invitee, so 3 invites give 15000 coins, or 1.5 yuan.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.dialog;
import static cn.evvonex.account.AccountSupport.invite;
import static cn.evvonex.account.AccountSupport.item;
import static cn.evvonex.AppHarness.newPhone;
import static cn.evvonex.account.AccountSupport.refreshCoins;
import static cn.evvonex.account.AccountSupport.serverUser;
import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.account.AccountSupport.text;
import static cn.evvonex.account.AccountSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.AlipayWithdrawActivity;
import cn.evvonex.bean.UserBean;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native withdrawal screen: amounts, the custom-amount rules, WeChat and Alipay withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /** Drives the submit button's one-second throttle, so taps in a row all count. */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Resets the harness, then sends every computation-scheduler request to the test clock.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // The handler ignores the scheduler it is given and always returns the same clock, so the
        // throttle only moves when the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // A null handler restores the normal computation scheduler, so the test clock does not
        // leak into other test classes.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private AlipayWithdrawActivity open() {
        // Opens the screen with an explicit intent, then idles 100 so the first balance and amount
        // list can load before any assertion.
        AlipayWithdrawActivity screen = AppHarness.start(AlipayWithdrawActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), AlipayWithdrawActivity.class));
        AppHarness.idleFor(100);
        return screen;
    }

    /**
     * The list of amount items, which includes a newcomer item when one applies and ends with the
     * custom item.
     */
    private static RecyclerView amounts(AlipayWithdrawActivity screen) {
        return screen.findViewById(R.id.rv_common);
    }

    private static String amountAt(AlipayWithdrawActivity screen, int position) {
        // Reads the amount label of the row at the given adapter position.
        return ((TextView) item(amounts(screen), position).findViewById(R.id.tv_amounts)).getText().toString();
    }

    private void submit(AlipayWithdrawActivity screen) {
        // Advancing two seconds puts the last tap well outside the one-second throttle window, so
        // this tap is not swallowed.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        tap(screen.findViewById(R.id.tv_submit));
    }

    private static void type(AlipayWithdrawActivity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
        // Idles after setText so that text watchers and any posted work can update the submit
        // button before it is checked.
        AppHarness.idleFor(50);
    }

    @Test
    public void amountsComeWithTheNewcomerItemAndTheCustomAmountFollowsItsRules() {
        UserBean user = AppHarness.signIn();
        // 3 invites × 5000 coins = 15000 coins, which is shown as 1.5 yuan.
        invite(user.getData().getId(), 3); // 15000 coins, 1.5 yuan
        refreshCoins(user);
        AlipayWithdrawActivity screen = open();
        TextView submit = screen.findViewById(R.id.tv_submit);
        // Five items here are the newcomer ¥1 item, three fixed amounts and the custom item at
        // index 4.
        AppHarness.waitFor(50, () -> amounts(screen).getAdapter().getItemCount() == 5);

        assertEquals("1.5元", text(screen, R.id.tv_balance));
        assertEquals("¥1", amountAt(screen, 0));
        assertEquals(View.VISIBLE, item(amounts(screen), 0).findViewById(R.id.tv_newcomer_exclusive).getVisibility());
        assertEquals("自定义提现金额", amountAt(screen, 4));

        // ¥20 is more than the 1.5 yuan balance, so the button is disabled and reads "余额不足".
        tap(item(amounts(screen), 1)); // ¥20 is beyond the balance
        assertFalse(submit.isEnabled());
        assertEquals("余额不足", submit.getText().toString());
        // ¥1 fits within 1.5 yuan. The name field stays hidden because fixed amounts do not take
        // the Alipay details.
        tap(item(amounts(screen), 0));
        assertTrue(submit.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.et_name).getVisibility());

        // Choosing custom shows the Alipay name field and the custom amount field.
        tap(item(amounts(screen), 4)); // custom: Alipay, with its fields
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_name).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.et_withdrawalAmount).getVisibility());
        type(screen, R.id.et_withdrawalAmount, "150");
        assertFalse(submit.isEnabled());
        // 150 is not a whole hundred, so the label gives the allowed steps. 100 is also refused,
        // which shows the custom amount starts at 200.
        assertEquals("可提现200、300金额，依此类推", submit.getText().toString());
        type(screen, R.id.et_withdrawalAmount, "100");
        assertFalse(submit.isEnabled());
        type(screen, R.id.et_withdrawalAmount, "300");
        assertFalse(submit.isEnabled());
        // 300 is an allowed step, but it is beyond the 1.5 yuan balance, so the low-balance label
        // wins.
        assertEquals("余额不足", submit.getText().toString());
    }

    @Test
    public void aPullKeepsTheCustomAmountToWholeHundreds() {
        // This account has 52.38 yuan and has already used its newcomer amount, so the list has
        // four items and custom sits at index 3.
        AppHarness.signIn("13800000001", "123456"); // 52.38 yuan, past its newcomer amount
        AlipayWithdrawActivity screen = open();
        TextView submit = screen.findViewById(R.id.tv_submit);
        tap(item(amounts(screen), 3)); // custom
        type(screen, R.id.et_withdrawalAmount, "50");
        // Tapping custom again with 50 typed must still leave the button disabled.
        tap(item(amounts(screen), 3));
        assertFalse(submit.isEnabled());

        SmartRefreshLayout refresh = screen.findViewById(R.id.srf_content);
        // A pull to refresh reloads the list. The checks after it show that the custom amount rule
        // is applied again rather than reset to an enabled state.
        refresh.autoRefresh();
        AppHarness.idleFor(1000);
        // idleFor lets the reload run, then waitFor holds until the refresh indicator stops, so
        // the button is read after the reload finishes.
        AppHarness.waitFor(50, () -> !refresh.isRefreshing());
        assertFalse(submit.isEnabled());
        assertEquals("可提现200、300金额，依此类推", submit.getText().toString());
    }

    @Test
    public void weChatWithdrawalAsksForThePublicAccountUntilItIsBoundThenPays() {
        // A guest has no WeChat, so the server answers 1001 with the public account to follow.
        UserBean guest = AppHarness.signIn();
        // 2 invites give 10000 coins, which is exactly the 1-yuan newcomer amount.
        invite(guest.getData().getId(), 2); // 10000 coins, the 1-yuan newcomer amount
        refreshCoins(guest);
        AlipayWithdrawActivity screen = open();
        AppHarness.waitFor(50, () -> amounts(screen).getAdapter().getItemCount() == 5);
        tap(item(amounts(screen), 0));
        submit(screen);
        // Waits for a dialog that contains the public-account field, which appears after the
        // server rejects the withdrawal.
        AppHarness.waitFor(50, () -> dialog() != null && dialog().findViewById(R.id.thePublic) != null);
        Dialog account = dialog();
        assertEquals("示例游戏福利社", ((TextView) account.findViewById(R.id.thePublic)).getText().toString());
        // The dialog's submit button copies the account name to the clipboard, which the next line
        // reads back.
        tap(account.findViewById(R.id.tv_submit));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例游戏福利社", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The rejected withdrawal must leave the 10000 coins untouched on the server.
        assertEquals(10000, serverUser(guest).get("coin").getAsDouble(), 0);

        // A WeChat user follows it: the withdrawal goes through and the balance is read again.
        UserBean weChat = AccountSupport.signInByWeChat();
        invite(weChat.getData().getId(), 2);
        refreshCoins(weChat);
        // A new screen is opened for the WeChat user, so that no state is carried over from the
        // guest's screen.
        AlipayWithdrawActivity paying = open();
        AppHarness.waitFor(50, () -> amounts(paying).getAdapter().getItemCount() == 5);
        tap(item(amounts(paying), 0));
        submit(paying);
        AppHarness.waitFor(50, () -> "提现申请已提交，请耐心等待审核".equals(toast()));
        // After success the balance is read again: 10000 coins minus 1 yuan = 0.
        AppHarness.waitFor(50, () -> "0.0元".equals(text(paying, R.id.tv_balance)));
        // The newcomer item is gone, so the list drops from five items to four and ¥20 moves to
        // index 0.
        assertEquals(4, amounts(paying).getAdapter().getItemCount()); // the newcomer item is used up
        assertEquals("¥20", amountAt(paying, 0));
        assertEquals(0, serverUser(weChat).get("coin").getAsDouble(), 0);
        // The first entry of page 0 of the withdrawal record should be this withdrawal, with type
        // 10 and 1 yuan.
        JsonObject record = AccountSupport.callAs(weChat, "api/withdraw/record", "id", weChat.getData().getId(), "page", 0)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(10, record.get("type").getAsInt());
        assertEquals(1, record.get("money").getAsDouble(), 0);
    }

    @Test
    public void alipayWithdrawalNeedsNameAccountAndPhoneAndRemembersThem() {
        UserBean user = AppHarness.signIn();
        AlipayWithdrawActivity screen = open();
        TextView submit = screen.findViewById(R.id.tv_submit);
        assertEquals("0.0元", text(screen, R.id.tv_balance));
        // 400 invites × 5000 = 2000000 coins = 200 yuan, which is the smallest custom amount. The
        // balance only updates after the pull on the next line.
        invite(user.getData().getId(), 400); // 2000000 coins, 200 yuan: the smallest Alipay amount
        ((SmartRefreshLayout) screen.findViewById(R.id.srf_content)).autoRefresh(); // pull to read the balance again
        AppHarness.waitFor(50, () -> "200.0元".equals(text(screen, R.id.tv_balance)));
        AppHarness.waitFor(50, () -> amounts(screen).getAdapter().getItemCount() == 5);
        tap(item(amounts(screen), 4));
        // With 200 typed and a 200-yuan balance the button is enabled even before the Alipay
        // fields are filled, so their check happens on submit.
        type(screen, R.id.et_withdrawalAmount, "200");
        assertTrue(submit.isEnabled());
        submit(screen);
        // Any empty field among name, account and emergency phone gives this toast and sends
        // nothing.
        assertEquals("请填写完整信息", toast());

        String phone = newPhone();
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_alipayAccount, "zhangsan@example.com");
        type(screen, R.id.et_emergencyCall, phone);
        submit(screen);
        AppHarness.waitFor(50, () -> "提现申请已提交，请耐心等待审核".equals(toast()));
        AppHarness.waitFor(50, () -> "0.0元".equals(text(screen, R.id.tv_balance)));
        // A balance of 0 after the withdrawal disables the button.
        assertFalse(submit.isEnabled());
        assertEquals(0, serverUser(user).get("coin").getAsDouble(), 0);

        // Opening the screen again shows that the name, account and phone from the last Alipay
        // withdrawal were saved and are filled back in.
        AlipayWithdrawActivity again = open();
        assertEquals("张三", text(again, R.id.et_name));
        assertEquals("zhangsan@example.com", text(again, R.id.et_alipayAccount));
        assertEquals(phone, text(again, R.id.et_emergencyCall));
    }
}
