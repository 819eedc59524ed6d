/*
 * Binds a mixed list of newcomer-benefit rows, with layout and binding chosen by view type: 1 is a
 * game the user can join, 2 and 4 are section headers, 3 is a claimed reward, 5 is a game this
 * device cannot join, and 7 is a recent claim record. Tapping a game row opens the installed app
 * or downloads it through DownLoadHelper's serial queue. Download callbacks write progress into
 * the row item and call notifyItemChanged, so convert runs again. On that rebind, downloadTaskList
 * and the stored progress decide whether the row shows the progress bar or the button.
 * downloadTaskList is the state shared by taps, callbacks and rebinding: a URL stays in it from
 * task start until a rebind sees progress of 100 or more, or the task ends without completing.
 */
package cn.evvonex.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.evvonex.R;
import cn.evvonex.base.BaseNewComerBenefitsMultiItemBean;
import cn.evvonex.base.BaseRVMultiItemAdapter;
import cn.evvonex.bean.NewcomerBenefitsGameInfoBean;
import cn.evvonex.bean.NewcomerBenefitsReceiveRecordBean;
import cn.evvonex.listener.OkDownLoadListener;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.DateTimeUtil;
import cn.evvonex.utils.DownLoadHelper;
import cn.evvonex.utils.ImgLoader;
import cn.evvonex.widget.TextProgressBar;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:新人福利多布局
 */
public class NewComerBenefitsMultiItemAdapter extends BaseRVMultiItemAdapter<BaseNewComerBenefitsMultiItemBean,BaseViewHolder> {

    private OnClickListener onClickListener;
    private static final String TAG="NewComerBenefitsMultiItemAdapter";
    /**
     * These are the values of AllowDetail.getStatus() that pick the button label in type 1 rows;
     * the click handler tests the literal 0, which equals GAME_STATUS_PARTICIPATE.
     */
    public static final int GAME_STATUS_PARTICIPATE=0;
    public static final int GAME_STATUS_CANRECEIVEREDENVELOPES=1;
    public static final  int GAME_STATUS_REDENVELOPESRECEIVED=2;

    //监听下载的任务，前者downloadUrl为key，后者packageName为value
    private Map<String,String> downloadTaskList=new HashMap<>();
    private DownLoadHelper downLoadHelper=DownLoadHelper.getInstance();

    /**
     * Registers a layout per item type; convert casts each item to the bean class for its type (1
     * AllowDetail, 3 MyRewards, 5 ForbidDetail, 7 NewcomerBenefitsReceiveRecordBean.Data), so an
     * item with a mismatched type throws ClassCastException. Types 1, 3 and 5 share one layout,
     * and so do 2 and 4.
     */
    public NewComerBenefitsMultiItemAdapter(List<BaseNewComerBenefitsMultiItemBean> data,OnClickListener onClickListener) {
        super(data);
        this.onClickListener=onClickListener;
        addItemType(1, R.layout.item_newcomerbenefits_game);
        addItemType(2, R.layout.item_newcomerbenefits_game_title);
        addItemType(3, R.layout.item_newcomerbenefits_game);
        addItemType(4, R.layout.item_newcomerbenefits_game_title);
        addItemType(5, R.layout.item_newcomerbenefits_game);
        addItemType(6, R.layout.item_newcomerbenefits_receive_dynamic_title);
        addItemType(7, R.layout.item_newcomer_latest_withdrawal);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseNewComerBenefitsMultiItemBean item) {
        switch (helper.getItemViewType()) {

            case 1:

                NewcomerBenefitsGameInfoBean.AllowDetail allowDetail = (NewcomerBenefitsGameInfoBean.AllowDetail) item;
                Logger.e("YUELAN_GAMEconvert:"+allowDetail.getPlatformName());
                helper.setEnabled(R.id.tv_participate,true);
                ImgLoader.displayAllRoundedCorners(getContext(), allowDetail.getLogoUrl(), 40, helper.getView(R.id.img_cover));
                helper.setText(R.id.tv_game_name, allowDetail.getPlatformName());
                helper.setText(R.id.price_desc, CommonUtils.getMoneyString(allowDetail.getTaskIncome(),false,true));
                helper.setText(R.id.tv_content, allowDetail.getTaskDescription());

                //这段逻辑判断要显示哪个，进度条
                if (downloadTaskList.containsKey(allowDetail.getDownloadUrl())&&allowDetail.getProgress()>0){
                    if (downloadTaskList.containsKey(allowDetail.getDownloadUrl()) && allowDetail.getProgress() < 100) {
                        helper.getView(R.id.tv_participate).setVisibility(View.GONE);
                        helper.getView(R.id.pb_progressBar).setVisibility(View.VISIBLE);
                        TextProgressBar textProgressBar = helper.getView(R.id.pb_progressBar);
                        textProgressBar.setProgress(allowDetail.getProgress());
                    } else {
                        // Once the entry is removed, later binds of this row fall back to the
                        // status label unless a new download starts.
                        downloadTaskList.remove(allowDetail.getDownloadUrl());
                        helper.getView(R.id.pb_progressBar).setVisibility(View.GONE);
                        helper.getView(R.id.tv_participate).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_participate, "下载安装");
                    }
                }else {
                    helper.getView(R.id.pb_progressBar).setVisibility(View.GONE);
                    helper.getView(R.id.tv_participate).setVisibility(View.VISIBLE);
                    // Statuses other than 0, 1 and 2 leave the label text from the layout or from
                    // the holder's previous bind.
                    if (allowDetail.getStatus() == GAME_STATUS_PARTICIPATE) {
                        helper.setText(R.id.tv_participate, "立即参与");
                    } else if (allowDetail.getStatus() == GAME_STATUS_CANRECEIVEREDENVELOPES) {
                        helper.setText(R.id.tv_participate, "领取红包");
                    } else if (allowDetail.getStatus() == GAME_STATUS_REDENVELOPESRECEIVED) {
                        helper.setText(R.id.tv_participate, "已领取");
                    }
                }

                helper.getView(R.id.tv_participate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read at tap time and reused by the progress and end
                        // callbacks, which address the row through it even if the list changes
                        // during the download.
                        final int position = helper.getAdapterPosition();
                        DownLoadHelper.getInstance().getCurrentInfo(allowDetail.getDownloadUrl(),allowDetail.getPlatformName());

                        // Only status 0 acts here: an installed package is opened directly,
                        // otherwise its download starts; for other statuses a tap does nothing
                        // beyond the calls before and after this branch.
                        if (allowDetail.getStatus()==0&&CommonUtils.isAppInstall(getContext(), allowDetail.getPackageName())) {
                            CommonUtils.openOtherApp(allowDetail.getPackageName());
                        } else if (allowDetail.getStatus()==0&&!CommonUtils.isAppInstall(getContext(), allowDetail.getPackageName())) {
                            final DownloadTask downloadTask = downLoadHelper.downloadTask(allowDetail.getDownloadUrl(),allowDetail.getPlatformName());
                            downLoadHelper.startTaskSerialQueue(new OkDownLoadListener() {

                                @Override
                                public void taskStart() {
                                    // Tracking the URL here is what lets convert keep the bar on
                                    // later rebinds. Switching the views directly covers the time
                                    // before any progress is stored, when convert would still pick
                                    // the button.
                                    downloadTaskList.put(allowDetail.getDownloadUrl(),allowDetail.getPackageName());
                                    helper.getView(R.id.tv_participate).setVisibility(View.GONE);
                                    helper.getView(R.id.pb_progressBar).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void progress(long schedule) {

                                    BaseNewComerBenefitsMultiItemBean bean = getItem(position);
                                    bean.setProgress((int)schedule);
                                    // Values up to 3 are stored without a rebind; from 4 on, each
                                    // callback calls notifyItemChanged. For example, schedule 2
                                    // waits, while schedule 10 redraws the bar at 10.
                                    if((int)schedule>3) {

                                        notifyItemChanged(position);
                                    }
                                }

                                @Override
                                public void taskEnd(DownloadTask task) {
                                    StatusUtil.Status status = DownLoadHelper.getInstance().status(allowDetail.getDownloadUrl(),allowDetail.getPlatformName());
                                    if(status.equals(StatusUtil.Status.COMPLETED)){

                                        // On completion the row is rebound with whatever progress
                                        // was last stored, and the downloaded file is passed to
                                        // the installer.
                                        notifyItemChanged(position);
                                        CommonUtils.installApplication(task.getFile());

                                    } else {
                                        // Failed or cancelled: the row shows its button again.
                                        downloadTaskList.remove(allowDetail.getDownloadUrl());
                                        // Zeroing the progress matters as well as removing the
                                        // entry, since convert shows the bar only when both hold.
                                        allowDetail.setProgress(0);
                                        notifyItemChanged(position);
                                    }
                                }
                            }).enqueue(downloadTask);
                        }
                        Logger.e("onClick:"+helper.getAdapterPosition());
                    }
                });

                break;

            case 2:

                helper.setVisible(R.id.line_game_title,true);
                helper.setText(R.id.multiple_text_view, "继续试玩以下任务还可赚更多红包");
                break;
            case 3:

                // The claimed-reward row uses the same layout as type 1, but its button is
                // disabled, red, has no background and is always labelled 已领取.
                NewcomerBenefitsGameInfoBean.MyRewards myRewards=(NewcomerBenefitsGameInfoBean.MyRewards) item;
                helper.setEnabled(R.id.tv_participate,false);
                ImgLoader.displayAllRoundedCorners(getContext(), myRewards.getLogoUrl(), 40, helper.getView(R.id.img_cover));
                helper.setText(R.id.tv_game_name,myRewards.getPlatformName());
                helper.setText(R.id.price_desc, CommonUtils.getMoneyString(myRewards.getTaskIncome(),false,true));
                helper.setText(R.id.tv_content, myRewards.getTaskDescription());
                helper.setText(R.id.tv_participate,"已领取");
                helper.setTextColor(R.id.tv_participate,CommonUtils.getResource().getColor(R.color.text_red));
                helper.setBackgroundResource(R.id.tv_participate,0);

                break;

            case 4:

                helper.setVisible(R.id.line_game_title,true);
                helper.setText(R.id.multiple_text_view, "以下任务该手机已领过无法参与");
                break;

            case 5:

                // The blocked row has a grayscale logo and gray texts, a fixed explanation in
                // place of the task description, and a disabled button with no background.
                NewcomerBenefitsGameInfoBean.ForbidDetail forbidDetail=(NewcomerBenefitsGameInfoBean.ForbidDetail) item;
                helper.setEnabled(R.id.tv_participate,false);
                ImgLoader.displayGrayscaleAllRoundedCorners(getContext(), forbidDetail.getLogoUrl(), 40, helper.getView(R.id.img_cover));
                helper.setTextColor(R.id.tv_game_name,CommonUtils.getResource().getColor(R.color.gray_c2c2c2));
                helper.setText(R.id.tv_game_name, forbidDetail.getPlatformName());
                helper.setTextColor(R.id.price_desc,CommonUtils.getResource().getColor(R.color.gray_c2c2c2));
                helper.setText(R.id.price_desc, CommonUtils.getMoneyString(forbidDetail.getTaskIncome(),false,true));
                helper.setTextColor(R.id.tv_content,CommonUtils.getResource().getColor(R.color.gray_c2c2c2));
                helper.setText(R.id.tv_content, "该手机已玩过不能体验本活动");
                helper.setText(R.id.tv_participate,"无法领取");
                helper.setTextColor(R.id.tv_participate,CommonUtils.getResource().getColor(R.color.gray_c2c2c2));
                helper.setBackgroundResource(R.id.tv_participate,0);
                
                break;
            case 7:

                NewcomerBenefitsReceiveRecordBean.Data data=(NewcomerBenefitsReceiveRecordBean.Data) item;
                ImgLoader.displayCircle(getContext(), data.getProfilePath(),  helper.getView(R.id.img_cover));
                helper.setText(R.id.tv_name,data.getName());
                // The string resource is filled with the platform name and the income as text,
                // then parsed as HTML so that markup inside the resource renders as styling.
                helper.setText(R.id.tv_content, Html.fromHtml(CommonUtils.getResource().getString(R.string.newcomer_receive_record_content, data.getPlatformName(),String.valueOf(data.getTaskIncome()))));
                helper.setText(R.id.tv_time, DateTimeUtil.getTimeFormatText(data.getCreated()));

                Logger.e("LATEST_WITHDRAWAL_TYPE:");
                break;
        }
    }

    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type);
    }

    /**
     * Callback contract taking a row position, the download URL, platform name and package name,
     * and an autoInstall flag.
     */
    public interface OnClickListener{
        void downloadGame(int position,String downloadUrl,String platformName,String PackageName,boolean autoInstall);

    }
}
