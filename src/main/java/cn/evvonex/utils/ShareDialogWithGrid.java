/*
 * Shows a share dialog with a two-column grid of share targets and sends the text given to show()
 * to the tapped platform. getData turns the parallel photos/buttonName arrays into grid items. A
 * tap closes the dialog and maps the item position to a platform, and initShare starts the share
 * with mContent. umShareListener passes each share result to the optional ShareCallback. mContent
 * is read only when an item is tapped, so the text shared is always the one from the latest show()
 * call.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.adapter.ShareGridAdapter;
import cn.evvonex.bean.ShareInfo;
import cn.evvonex.listener.ShareCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的弹框封装，使用 RecyclerView 网格展示分享平台
 */

public class ShareDialogWithGrid implements View.OnClickListener {

    /**
     * Only the first show() call builds the dialog. Later show() calls replace the text to share
     * and display the same dialog again.
     */
    private static final String TAG = "ShareDialogWithGrid";
    private Activity mContext;
    private Dialog mDialog;
    private ShareCallback mShareCallback;
    /**
     * Written by show() and read only by initShare, so a tap shares whatever text the most recent
     * show() supplied.
     */
    private String mContent;


    // 自定义分享带按钮的界面
    int[] photos = {R.mipmap.umeng_socialize_wxcircle, R.mipmap.umeng_socialize_wechat};
    String[] buttonName = {"朋友圈", "微信好友"};


    /**
     * No callback is set here, so share results are only logged until setShareCallback is called.
     */
    public ShareDialogWithGrid(Activity activity) {
        this.mContext = activity;
        this.mShareCallback = null;
    }

    /**
     * Returns this for chaining; passing null turns off result forwarding.
     */
    public ShareDialogWithGrid setShareCallback(ShareCallback shareCallback) {
        this.mShareCallback = shareCallback;
        return this;
    }


    private void initDialog() {
        // The building below runs once per instance, so the grid, listeners and width are fixed at
        // first display.
        if (mDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_grid, null);
            RecyclerView rec = view.findViewById(R.id.share_recycler);
            List<ShareInfo> list = getData();
            ShareGridAdapter adapter = new ShareGridAdapter(R.layout.item_share_grid, list);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // The dialog closes on every tap, even for a position the switch does not
                    // handle.
                    mDialog.dismiss();
                    switch (position) {
                        case 0:
                            initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 1:
                            initShare(SHARE_MEDIA.WEIXIN);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Two columns for the two entries from getData, so the grid is one row.
            rec.setLayoutManager(new GridLayoutManager(mContext,2));
            rec.setAdapter(adapter);

            // The close area goes to onClick, which cancels the dialog.
            view.findViewById(R.id.rl_share).setOnClickListener(this);

            mDialog = new Dialog(mContext, R.style.share_dialog);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            mDialog.setCancelable(true);
            // Width is 98% of the display width, truncated; e.g. 1080 px gives (int) 1058.4 = 1058
            // px. Height follows the content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (display.getWidth() * 0.98), LinearLayout.LayoutParams.WRAP_CONTENT);
            mDialog.setContentView(view, lp);
        }
        // If the dialog is already visible, show() only updates mContent and nothing is shown
        // twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * mContent must be set before initDialog so a tap right after display shares the new text.
     */
    public void show(String foot) {
        this.mContent = foot;
        initDialog();
    }


    /**
     * A new ShareAction is built for each share; all of them report to the single umShareListener,
     * which forwards to the current mShareCallback.
     */
    private void initShare(SHARE_MEDIA shareMedia) {
        new ShareAction(mContext).setPlatform(shareMedia)
                .withText(mContent)
                .setCallback(umShareListener).share();
    }


    UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descr          分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrpiton        分享成功的回调
         * @param platform    平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("ShareDialogWithGridonResult");
            if (mShareCallback != null) {
                mShareCallback.onSuccess(platform);
            }
        }

        /**
         * @descrption        分享失败的回调
         * @param platform    平台类型
         * @param t           错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.d("ShareDialogWithGridonError");
            // t may be null; only the message log is skipped, and the callback still gets t as is.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
            if (mShareCallback != null) {
                mShareCallback.onError(platform,t);
            }

        }

        /**
         * @descrpiton        分享取消的回调
         * @param platform    平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.d("ShareDialogWithGridonCancel");
            if (mShareCallback != null) {
                mShareCallback.onCancel(platform);
            }
        }
    };

    /**
     * Builds a new list each call, one item per photos entry; buttonName must be at least as long
     * as photos or the loop throws ArrayIndexOutOfBoundsException.
     */
    public List<ShareInfo> getData() {
        List<ShareInfo> list = new ArrayList<>();
        ShareInfo shareInfo;
        for (int i=0;i<photos.length;i++) {
            shareInfo = new ShareInfo();
            shareInfo.setPlateName(buttonName[i]);
            shareInfo.setResId(photos[i]);
            list.add(shareInfo);
        }
        return list;
    }



    @Override
    public void onClick(View v) {
        // Only the close area is handled; taps on grid items go through the adapter listener
        // instead.
        if (v.getId() == R.id.rl_share) {
            if (mDialog != null) {
                mDialog.cancel();
            }
        }
    }
}
