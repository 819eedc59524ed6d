/*
 * Shows and edits the user's profile: name, sex, job and birthday. On creation it loads the
 * profile from the API, fills the text views, and keeps the response in personalInfo so the
 * birthday picker can open at the stored date. Tapping a row opens a list dialog for sex or job, a
 * date picker for the birthday, or ChangeNicknameActivity for the name; the new name comes back
 * through onActivityResult. Submit checks that all four fields are non-empty and sends them with
 * the user's token and id. On success it updates the cached user name in GlobalInfo and posts an
 * RxBus event of type 3.
 */
package cn.evvonex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.base.BaseView;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.PhotoSexJobDialog;
import cn.evvonex.utils.RxBus;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PersonalInfoActivity extends BaseTitleActivity {
    private static final String TAG = PersonalInfoActivity.class.getSimpleName();
    private static final int CHOOSE_PIC = 1;
    private static final int CHOOSE_GENDER = 2;
    /**
     * The labels shown in the job dialog; the chosen label text itself is submitted as the job
     * value.
     */
    private String[] jobName = {"学生", "教师", "上班族", "老板", "公务员", "自由", "退休", "其他"};
    /**
     * Index order matters: the dialog index is stored as sexPosition and submitted, so index 0
     * must stay the female label and 1 the male label, matching the 0/1 codes handled in
     * getPersonalInfo.
     */
    private String[] sexName = {"女", "男"};
    /**
     * A value of -1 means no sex has been set yet; it becomes 0 or 1 from the loaded profile or
     * the dialog index, and it is sent unchanged as "sex".
     */
    private int sexPosition = -1;

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_job)
    TextView mTvJob;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    /**
     * The request code for the nickname screen, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_CHANGE_NICKNAME = 3;

    @Nullable
    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected int getPageTitle() {
        return R.string.personal_info;
    }

    @Override
    protected void afterCreate() {
        ButterKnife.bind(this);
        // The load is asynchronous, so the fields stay empty until the response arrives.
        getPersonalInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_birthday:
                showChooseBirthdayDialog();
                break;
            case R.id.rl_gender:
                Logger.e(TAG + "+rl_gender");
                PhotoSexJobDialog sexDialog = new PhotoSexJobDialog(this);
                // which is the index in sexName, so the submitted code follows the array order
                // rather than the displayed text.
                sexDialog.setOnclickItemCallback((which, data) -> {
                    Logger.e(TAG + "+photoSexJobDialog:点击内容：" + data);
                    mTvSex.setText(data);
                    sexPosition = which;
                }).show(sexName);
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, ChangeNicknameActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHANGE_NICKNAME);
                break;
            case R.id.rl_profession:
                PhotoSexJobDialog jobDialog = new PhotoSexJobDialog(this);
                // Only the text is kept for the job; unlike sex, no index is stored.
                jobDialog.setOnclickItemCallback((which, data) -> {
                    Logger.e(TAG + "+photoSexJobDialog:点击内容：" + data);
                    mTvJob.setText(data);
                }).show(jobName);
                break;
            case R.id.tv_submit:
                // Each field is trimmed before the check, so a name made only of spaces counts as
                // empty and blocks the submit.
                if (TextUtils.isEmpty(mTvName.getText().toString().trim())
                        || TextUtils.isEmpty(mTvSex.getText().toString().trim())
                        || TextUtils.isEmpty(mTvJob.getText().toString().trim())
                        || TextUtils.isEmpty(mTvDate.getText().toString().trim())) {
                    CommonUtils.showShortToast(R.string.please_fill_information);
                } else {
                    UserBean.Data userData = GlobalInfo.INSTANCE.getUserBean().getData();
                    Map<String, Object> requestMap = new HashMap<>();
                    requestMap.put("token", userData.getToken());
                    // tokenId and id both carry the current user's id.
                    requestMap.put("tokenId", userData.getId());
                    requestMap.put("id", userData.getId());
                    requestMap.put("name", mTvName.getText().toString().trim());
                    // Sex is sent as the integer code, not as the displayed label.
                    requestMap.put("sex", sexPosition);
                    requestMap.put("birth", mTvDate.getText().toString().trim());
                    requestMap.put("job", mTvJob.getText().toString().trim());
                    submit(requestMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示生日选择弹窗
     */
    private void showChooseBirthdayDialog() {
        // Three calendars: the earliest date allowed (set to 1920-01-01 below), the latest date
        // allowed (now), and the date the picker opens at (now unless a valid stored birthday
        // replaces it).
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();
        startCalendar.set(1920, Calendar.JANUARY, 1);
        // The picker starts at the stored birthday only when a loaded profile has a non-empty one
        // inside the range. Otherwise it starts at today.
        if (null != personalInfo
                && null != personalInfo.getData()
                && !TextUtils.isEmpty(personalInfo.getData().getBirth())
                && startCalendar.getTimeInMillis() <= DateTimeUtil.parseDate(personalInfo.getData().getBirth()).getTime()
                && DateTimeUtil.parseDate(personalInfo.getData().getBirth()).getTime() <= endCalendar.getTimeInMillis()) {
            //已有生日时作为选择器的初始日期
            currentCalendar.setTime(DateTimeUtil.parseDate(personalInfo.getData().getBirth()));
        }
        // The picked date is formatted by DateTimeUtil.getDate and shown in mTvDate; submit later
        // reads it from that view.
        TimePickerView pvTime = new TimePickerBuilder(PersonalInfoActivity.this, (date, v) -> {//选中事件回调
            String birthday = DateTimeUtil.getDate(date);
            mTvDate.setText(birthday);
            Logger.d("format1:" + birthday);
        }).setRangDate(startCalendar, endCalendar)//起始终止年月日设定
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.confirm))
                .setDate(currentCalendar)
                .isCyclic(true)// 是否循环滚动
                .build();
        pvTime.show();
    }

    /**
     * 个人信息提交
     */
    private void submit(Map<String, Object> requestMap) {
        // Sends the whole map in one update request; the form fields are not cleared whether it
        // succeeds or fails.
        addDisposable(ServiceFactory.getApiService().updatePersonalInfo(requestMap),
                new BaseObserver<PersonalInforUpdateBean>() {
                    @Override
                    public void onSuccess(PersonalInforUpdateBean o) {
                        Logger.d("updatePersonalInfo:onSuccess");
                        // The cached name is updated from the server's response, not from the
                        // local text view.
                        GlobalInfo.INSTANCE.updateUserName(o.getData().getName());
                        CommonUtils.showShortToast(R.string.updated_profile_success);
                        // Posts an event of type 3 through postSticky to let listeners elsewhere
                        // know the profile changed.
                        RxBus.getInstance().postSticky(new RxbusEvent<>(3));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.d("updatePersonalInfo:onError");
                        // A failure only shows a toast, and the entered values stay on screen so
                        // the user can try again.
                        CommonUtils.showShortToast(R.string.updated_profile_fail);
                    }
                });

    }

    /**
     * Holds the last loaded profile and stays null until getPersonalInfo succeeds;
     * showChooseBirthdayDialog checks for that null.
     */
    private PersonalInforUpdateBean personalInfo;

    /**
     * 获取个人信息
     */
    private void getPersonalInfo() {
        // The user id is passed for both id parameters, after the token.
        addDisposable(ServiceFactory.getApiService().getPersonalInfo(
                GlobalInfo.INSTANCE.getUserBean().getData().getToken(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId(),
                GlobalInfo.INSTANCE.getUserBean().getData().getId()),
                new BaseObserver<PersonalInforUpdateBean>() {
                    @Override
                    public void onSuccess(PersonalInforUpdateBean o) {
                        Logger.e(TAG + "getPersonalInfo：onSuccess");
                        // The response is stored first so the birthday picker can use the stored
                        // date even though the view filling follows.
                        personalInfo = o;
                        mTvName.setText(o.getData().getName());
                        // A code of 0 maps to female and 1 to male; any other value leaves both
                        // the sex text and sexPosition unchanged.
                        if (o.getData().getSex() == 0) {
                            mTvSex.setText(getResources().getString(R.string.female));
                            sexPosition = 0;
                        } else if (o.getData().getSex() == 1) {
                            mTvSex.setText(getResources().getString(R.string.male));
                            sexPosition = 1;
                        }
                        mTvDate.setText(o.getData().getBirth());
                        mTvJob.setText(o.getData().getJob());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Logger.e(TAG + "getPersonalInfo：onError");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns before the request code is even checked.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_NICKNAME:
                // If no result intent came back, the current name is left as it is.
                if (data == null) {
                    return;
                } else {
                    // The extra key must match the one the nickname screen puts into its result
                    // intent, spelled exactly as written here.
                    String newNickname = data.getStringExtra("new_ncikname");
                    // Only the displayed name changes here; the server gets the new name only when
                    // the form is submitted.
                    mTvName.setText(newNickname);
                    Logger.e(TAG + "获得昵称：" + newNickname);
                }
                break;
        }
    }
}
