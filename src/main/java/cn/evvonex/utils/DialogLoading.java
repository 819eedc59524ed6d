package cn.evvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 网络请求时的加载框，同一时间只显示一个
 */
public class DialogLoading {

    private static Dialog loadingDialog;

    public static void showDialog(Activity activity) {
        showDialog(activity, true);
    }

    /**
     * A null or finishing activity shows nothing. cancelable decides whether back or a tap
     * outside closes the dialog.
     */
    public static void showDialog(Activity activity, boolean cancelable) {
        cancelDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new MaterialProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void cancelDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                // The activity may already be gone; the dialog goes with its window.
            }
            loadingDialog = null;
        }
    }
}
