package cn.evvonex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.evvonex.AppHarness;
import cn.evvonex.base.BaseException;
import cn.evvonex.bean.UserBean;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend replacement's rules, through the app's own Retrofit interface and converter. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    private RetrofitService api;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        api = ServiceFactory.getApiService();
    }

    private static BaseException refusal(Observable<?> call) {
        TestObserver<?> t = call.test();
        t.assertError(BaseException.class);
        return (BaseException) t.errors().get(0);
    }

    private double coin(UserBean.Data user) {
        return api.getPersonalInfo(user.getToken(), user.getId(), user.getId()).blockingFirst().getData().getCoin();
    }

    @Test
    public void smsLoginNeedsTheCodeThatWasSent() {
        String phone = "13912340001";
        refusal(api.loginByCaptcha("u1", "Android", phone, "0000"));
        api.getCaptcha(phone).blockingFirst();
        BaseException wrong = refusal(api.loginByCaptcha("u1", "Android", phone, "no-such-code"));
        assertTrue(wrong.getErrorMsg().length() > 0);

        UserBean user = api.loginByCaptcha("u1", "Android", phone, AppHarness.SERVER.smsCode(phone)).blockingFirst();
        assertEquals(phone, user.getData().getPhone());
        assertNotNull(user.getData().getToken());
    }

    @Test
    public void withdrawalPastTheBalanceIsRefusedAndTakesNothing() {
        UserBean.Data user = AppHarness.signIn().getData();
        double before = coin(user);
        Map<String, Object> map = new HashMap<>();
        map.put("token", user.getToken());
        map.put("tokenId", user.getId());
        map.put("userId", user.getId());
        map.put("type", 20);
        map.put("coin", before + 10_000_000);
        map.put("alipayAccount", "a@example.com");
        map.put("actualName", "张三");
        map.put("phone", "13912340002");

        assertEquals("余额不足", refusal(api.alipayWithdraw(map)).getErrorMsg());
        assertEquals(before, coin(user), 0);
        assertEquals(0, api.exchangeHistory(user.getToken(), user.getId(), user.getId(), 1).blockingFirst().getData().size());
    }

    @Test
    public void dailySignInPaysOnceADay() {
        UserBean.Data user = AppHarness.signIn().getData();
        double before = coin(user);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user.getId());
        map.put("token", user.getToken());
        map.put("tokenId", user.getId());
        map.put("signDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        api.sign(map).blockingFirst();
        assertTrue(coin(user) > before);
        double after = coin(user);
        refusal(api.sign(map));
        assertEquals(after, coin(user), 0);
    }
}
