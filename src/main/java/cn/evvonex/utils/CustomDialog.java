/*
 * Builds and shows modal popups from inflated layouts, and each shown popup gets a transparent
 * window background so only the layout's own drawing appears. Every show method except the String
 * overload of showSignSuccessDialog stores its dialog in the static alertDialog. cancelDialog
 * cancels and clears that field and isShowing reads it, so one popup at a time is tracked. Showing
 * is skipped while the host Activity is finishing, and exceptions from show() and resizing are
 * swallowed. Three popups are widened after show() to a fixed fraction of the screen width.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.evvonex.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Description :不确定时长等待dialog
 */
public class CustomDialog {
    private static final String TAG = "CustomDialog";

    /**
     * 水平方向的进度条
     */
    public final static int HOR = 1;
    /**
     * 垂直方向的进度条
     */
    public final static int VER = 2;

    /**
     * The dialog the show methods share. Each assignment replaces the previous reference without
     * cancelling that dialog, so cancelDialog and isShowing act only on the most recently stored
     * one.
     */
    public static AlertDialog alertDialog;

    /**
     * Cancels only when the dialog is showing and swallows any exception from cancel(). The
     * reference is cleared in every case, so a second call, or a call with nothing shown, does
     * nothing further.
     */
    public static void cancelDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.cancel();
                alertDialog = null;
            } catch (Exception e) {
            }
        }
        alertDialog = null;
    }

    public static boolean isShowing() {
        return alertDialog != null ? alertDialog.isShowing() : false;
    }

    /**
     * Does nothing unless the dialog_icon view is an ImageView whose drawable is an
     * AnimationDrawable. The shared dialog must be non-null, because findViewById is called on it
     * directly.
     */
    private static void changeAnimation(boolean isStart) {
        View imageView = alertDialog.findViewById(R.id.dialog_icon);
        if (imageView != null && imageView instanceof ImageView && ((ImageView) imageView).getDrawable() instanceof AnimationDrawable) {
            if (isStart) {
                ((AnimationDrawable) ((ImageView) imageView).getDrawable()).start();
            } else {
                ((AnimationDrawable) ((ImageView) imageView).getDrawable()).stop();
            }
        }
    }

    /**
     * The 0.5 is added before the int cast so positive values round to nearest: at density 2.75,
     * 50 dp gives 137.5 + 0.5 = 138 px.
     */
    private static int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * cancelable decides whether back press or a tap outside can cancel the dialog.
     */
    private static AlertDialog createHorizontalDialog(Context context, String dialogMsg, boolean cancelable) {
        // Lays out a vertically centred row: a 50 dp square progress bar with 20 dp margins, then
        // the 16 sp message 20 dp to its right. The dialog is returned unshown and is not stored
        // in the shared field.
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.setGravity(Gravity.CENTER_VERTICAL);
        MaterialProgressBar imgview = new MaterialProgressBar(context);
        // This id is what changeAnimation looks up in the shared dialog.
        imgview.setId(R.id.dialog_icon);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(dip2px(context, 50), dip2px(context, 50));
        layoutparams.setMargins(dip2px(context, 20), dip2px(context, 20), dip2px(context, 20), dip2px(context, 20));
        linearlayout.addView(imgview, layoutparams);
        TextView message = new TextView(context);
        message.setId(R.id.dialog_text);
        layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(dip2px(context, 20), 0, 0, 0);
        linearlayout.addView(message, layoutparams);
        message.setTextSize(16f);
        message.setText(dialogMsg);

        return new AlertDialog
                .Builder(context)
                .setCancelable(cancelable)
                .setView(linearlayout)
                .create();
    }


    /**
     * Hands a caller the created dialog and its inflated root view, so it can find and wire the
     * layout's own views.
     */
    public interface OnListener {
        public void getAlertDialog(AlertDialog mAlertDialog, View view);
    }

    /**
     * 跳转签到dialog
     *
     * @param context
     */
    public static void showJumpSignDialog(Context context, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jump_sign, null);
        ImageView img = view.findViewById(R.id.img_jump_sign);
        img.setOnClickListener(onClickListener);
        // Not cancelable, so back press and outside taps leave it showing until cancelDialog or
        // other code closes it.
        alertDialog = new AlertDialog
                .Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();
        // The transparent background replaces the default dialog frame, so only the inflated
        // layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The cast requires context to be an Activity. When the Activity is finishing, or show()
        // throws, nothing appears and the caller gets no signal.
        if (!((Activity) context).isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }


    /**
     * 签到成功弹框
     *
     * @param context
     */
    public static void showSignSuccessDialog(Context context, long base, long extra, DialogInterface.OnDismissListener dismissListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_success, null);

        // The colour span starts at index 3, the plus sign, so only the amount is coloured. For
        // example, base 20 gives a 6-character text whose span 3 to 6 covers "+20".
        SpannableString baseCoin = new SpannableString(String.format("金币 +%s", base));
        baseCoin.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.sign_coin_success)), 3, baseCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This prefix is one space plus four characters, so the span starts at index 5, again on
        // the plus sign.
        SpannableString extraCoin = new SpannableString(String.format("额外金币 +%s", extra));
        extraCoin.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.sign_coin_success)), 5, extraCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvBaseCoin = view.findViewById(R.id.tv_baseCoin);
        tvBaseCoin.setText(baseCoin);
        TextView tvExtraCoin = view.findViewById(R.id.tv_extraCoin);
        tvExtraCoin.setText(extraCoin);
        RelativeLayout lineSignSuccess = view.findViewById(R.id.line_sign_success);
        // cancel() also dismisses, so the dismiss listener set below runs for this tap, for back
        // press and for outside touches alike.
        lineSignSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        alertDialog = new AlertDialog
                .Builder(context)
                .setCancelable(true)
                .setView(view)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        alertDialog.setOnDismissListener(dismissListener);
        if (!((Activity) context).isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关注公众号弹框
     *
     * @param activity 当前activity
     * @param context
     */
    public static void followWeChatPublicDialog(Activity activity, Context context, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_wechat_public, null);
        // context is cast to Activity for the finishing check, while the WindowManager comes from
        // the separate activity argument.
        alertDialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(view)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!((Activity) context).isFinishing()) {
            try {
                // The width is written into the shown window's attributes: a 1080 px wide screen
                // gives (int)(1080 × 0.70) = 756 px. The height is left as the window has it.
                alertDialog.show();
                /** 通过WindowManager获取 */
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                int screenWidth = display.getWidth();
                int width = (int) (screenWidth * 0.70);
                params.width = width;
                alertDialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
        }

    }

    /**
     * 提现时绑定公众号弹框
     *
     * @param activity 当前activity
     * @param thePublic 公众号
     */
    public static void withdrawWeChatPublicDialog(Activity activity, String thePublic, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_withdraw_bind_wechat_public, null);
        TextView content = view.findViewById(R.id.thePublic);
        content.setText(thePublic);
        TextView jump = view.findViewById(R.id.tv_submit);
        // Only tv_submit gets the caller's listener; the dialog itself also closes on back press
        // and outside taps.
        jump.setOnClickListener(onClickListener);
        alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(view)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!activity.isFinishing()) {
            try {
                alertDialog.show();
                /** 通过WindowManager获取 */
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                int screenWidth = display.getWidth();
                int width = (int) (screenWidth * 0.70);
                params.width = width;
                alertDialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 观看视频签到dialog
     *
     * @param activity
     */
    public static void showVideoSignDialog(Activity activity, OnListener onListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_video_sign, null);
        // Not cancelable; it closes through the close icon wired below or through cancelDialog.
        alertDialog = new AlertDialog
                .Builder(activity)
                .setCancelable(false)
                .setView(view)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!activity.isFinishing()) {
            try {
                alertDialog.show();
                /** 通过WindowManager获取 */
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                int screenWidth = display.getWidth();
                // At 90%, a 1080 px wide screen gives 972 px.
                int width = (int) (screenWidth * 0.9);
                params.width = width;
                alertDialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
        }
        // Runs whether or not the dialog was shown, so onListener must not be null.
        onListener.getAlertDialog(alertDialog, view);
        // close is looked up after the callback, so this handler replaces any click listener the
        // callback put on that view.
        ImageView closeDialog = view.findViewById(R.id.close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
    }

    /**
     * 激活签到成功弹框
     *
     * @param context
     */
    public static AlertDialog showSignSuccessDialog(Context context, String extraCoinText) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_success, null);

        // Only the tv_extraCoin line is filled here. It uses the same three-character prefix as
        // the base amount, so the span again starts on the plus sign at index 3.
        SpannableString extraCoin = new SpannableString(String.format("金币 +%s", extraCoinText));
        extraCoin.setSpan(new ForegroundColorSpan(CommonUtils.getResource().getColor(R.color.sign_coin_success)), 3, extraCoin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvExtraCoin = view.findViewById(R.id.tv_extraCoin);
        tvExtraCoin.setText(extraCoin);
        // This dialog lives in a local variable, not in the static alertDialog. The caller owns it
        // and dismisses it through the returned reference; a tap on the layout cancels it too.
        AlertDialog alertDialog = new AlertDialog
                .Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Because setCancelable is false here, back press and outside taps never close this
        // dialog. The handler cancels the captured local dialog, which shadows the static field,
        // so cancelDialog and isShowing are unaffected.
        RelativeLayout lineSignSuccess = view.findViewById(R.id.line_sign_success);
        lineSignSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // The dialog is returned even when show() was skipped or failed, so callers cannot assume
        // it is showing.
        if (!((Activity) context).isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
        return alertDialog;
    }


}
