/*
 * Drives the personal info screen under Robolectric against the harness's test server, with Mine
 * kept open in a fragment host the whole time. The test checks that the fields are loaded and that
 * submission is refused until birthday and job are set. It then edits gender and job through
 * choice dialogs, the birthday through a date picker and the nickname through a separate screen
 * whose result is handed back by hand. Finally it checks what the server, GlobalInfo and the open
 * Mine screen show after the submit.
 */
package cn.evvonex.account;

import static cn.evvonex.account.AccountSupport.dialog;
import static cn.evvonex.account.AccountSupport.item;
import static cn.evvonex.account.AccountSupport.serverUser;
import static cn.evvonex.account.AccountSupport.started;
import static cn.evvonex.account.AccountSupport.tap;
import static cn.evvonex.account.AccountSupport.text;
import static cn.evvonex.account.AccountSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import cn.evvonex.AppHarness;
import cn.evvonex.R;
import cn.evvonex.activity.ChangeNicknameActivity;
import cn.evvonex.activity.PersonalInfoActivity;
import cn.evvonex.base.FragmentHostActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.fragment.MineFragment;
import cn.evvonex.paras.GlobalInfo;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Personal info: loaded, each field edited, refused until complete, submitted, the name shown everywhere. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /**
     * Taps the row to open its choice dialog, then taps the item at the given position in that
     * dialog's list, so positions follow the order of that list.
     */
    private static void pick(int row, PersonalInfoActivity info, int position) {
        tap(info.findViewById(row));
        RecyclerView choices = dialog().findViewById(R.id.rl_common);
        tap(item(choices, position));
    }

    @Test
    public void editsEveryFieldAndSubmitsThenMineShowsTheNewName() {
        UserBean user = AppHarness.signIn();
        // Mine is started first and kept open so the end of the test can check that a saved name
        // reaches a screen that is already showing.
        FragmentHostActivity mine = AppHarness.start(FragmentHostActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), FragmentHostActivity.class)
                        .putExtra("fragment_class", MineFragment.class.getName()));
        PersonalInfoActivity info = AppHarness.start(PersonalInfoActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PersonalInfoActivity.class));
        AppHarness.waitFor(50, () -> user.getData().getName().equals(text(info, R.id.tv_name)));
        // A new guest starts with this sex value; choosing position 0 below changes it.
        assertEquals("男", text(info, R.id.tv_sex));

        tap(info.findViewById(R.id.tv_submit)); // a new guest has no birthday or job yet
        assertEquals("请填写完整信息", toast());

        // Gender position 0 shows 女 and is saved as sex 0; job position 1 shows 教师.
        pick(R.id.rl_gender, info, 0);
        assertEquals("女", text(info, R.id.tv_sex));
        pick(R.id.rl_profession, info, 1);
        assertEquals("教师", text(info, R.id.tv_job));

        tap(info.findViewById(R.id.rl_birthday));
        AlertDialog picker = (AlertDialog) dialog();
        // DatePicker months count from 0, so month 4 is May and the row shows 1990-05-20.
        AccountSupport.find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1990, 4, 20);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-20", text(info, R.id.tv_date));

        tap(info.findViewById(R.id.rl_nickname));
        // started hands back the intent the row launched, and the nickname screen is started from
        // that same intent.
        Intent forName = started(info);
        ChangeNicknameActivity change = AppHarness.start(ChangeNicknameActivity.class, forName);
        tap(change.findViewById(R.id.confirm_update_btn));
        assertEquals("输入内容不能为空", toast());
        // An empty name is refused by a toast and the screen stays open.
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.newNickName_edt)).setText("新昵称");
        tap(change.findViewById(R.id.confirm_update_btn));
        assertTrue(change.isFinishing());
        ShadowActivity result = shadowOf(change);
        // The two screens were started separately, so the nickname screen's result code and intent
        // are passed to the info screen through its shadow; only this puts the new name into its
        // field.
        shadowOf(info).receiveResult(forName, result.getResultCode(), result.getResultIntent());
        assertEquals("新昵称", text(info, R.id.tv_name));

        tap(info.findViewById(R.id.tv_submit));
        AppHarness.waitFor(50, () -> "资料修改成功".equals(toast()));
        // The server now holds each field as it was edited, including sex code 0 for the first
        // gender choice.
        JsonObject saved = serverUser(user);
        assertEquals("新昵称", saved.get("name").getAsString());
        assertEquals(0, saved.get("sex").getAsInt());
        assertEquals("1990-05-20", saved.get("birth").getAsString());
        assertEquals("教师", saved.get("job").getAsString());
        // The app-wide user copy is updated as well, and the Mine screen opened earlier shows the
        // new name without being reopened.
        assertEquals("新昵称", GlobalInfo.INSTANCE.getUserBean().getData().getName());
        AppHarness.waitFor(50, () -> "新昵称".equals(text(mine, R.id.tv_name)));
    }
}
