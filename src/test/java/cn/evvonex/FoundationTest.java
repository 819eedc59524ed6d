package cn.evvonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.base.BaseObserver;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.CustomDialog;
import cn.evvonex.utils.DateTimeUtil;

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
        int[] code = {0};
        String[] msg = {null};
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
        assertEquals(3, DateTimeUtil.getDays("2024-02-27 08:00:00", "2024-03-01 09:00:00"));
    }

    @Test
    public void tapOnTheSignSuccessDialogClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = CustomDialog.showSignSuccessDialog(activity, "20");
        dialog.findViewById(R.id.line_sign_success).performClick();
        assertFalse(dialog.isShowing());
    }

}
