/*
 * Shows a cancelable dialog that lists the given strings in a RecyclerView and reports the tapped
 * row's position and text to the registered listener. The dialog is built on the first show call
 * and kept in mDialog. Later calls only show it again if it is hidden, so any strings passed then
 * are not used. setOnclickItemCallback returns this, so it can be chained before show.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvonex.R;
import cn.evvonex.base.BaseRVAdapter;
import cn.evvonex.widget.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 列表选择弹框
 */
public class PhotoSexJobDialog {
    private static final String TAG = "PhotoSexJobDialog";
    private String mUrl = "";
    private String mTitle;
    private String mContent;
    private Activity mContext;
    private OnClickChooseListener mOnClickChooseListener;
    private Dialog mDialog;

    public PhotoSexJobDialog(Activity context) {
        this.mContext = context;
        this.mOnClickChooseListener = null;
    }


    public PhotoSexJobDialog setOnclickItemCallback(OnClickChooseListener onclickItemCallback) {
        this.mOnClickChooseListener = onclickItemCallback;
        return this;
    }

    /**
     * Guarded by mDialog == null, so the view, adapter and dialog are created only once per
     * instance.
     */
    private void initDialog(String[] strings) {
        if (mDialog == null) {
            Logger.e("PhotoSexJobDialog+initDialog：" + mDialog);
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_sex_job, null);
            RecyclerView rec = rootView.findViewById(R.id.rl_common);

            BaseRVAdapter<String, BaseViewHolder> adapter;

            // The array is copied into a new ArrayList, so later changes to the caller's array do
            // not reach the list.
            adapter = new BaseRVAdapter<String, BaseViewHolder>(R.layout.item_photo_sex_job, new ArrayList<>(Arrays.asList(strings))) {
                @Override
                protected void convert(BaseViewHolder mHolder, String bean) {
                    mHolder.setText(R.id.tv_content, bean);
                }
            };

            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // The dialog is already dismissed when the listener receives the tapped row's
                // position and text.
                mDialog.dismiss();
                String item = (String) adapter1.getItem(position);
                mOnClickChooseListener.onItem(position, item);
            });

            LinearLayoutManager lm = new LinearLayoutManager(mContext);
            rec.setLayoutManager(lm);
            rec.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).colorResId(R.color.divider_color).size(1).build());
            rec.setAdapter(adapter);

            mDialog = new Dialog(mContext, R.style.share_dialog);
            //弹框宽度为屏幕宽度的70%
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                // Width is 70% of the display width, truncated; for example, 1080 px gives 756 px.
                // The content view is set only when the WindowManager is available.
                int width = (int) (display.getWidth() * 0.7);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                mDialog.setContentView(rootView, layoutParams);
            }
            mDialog.setCancelable(true);
        }

        // Skips show when the dialog is already visible, so repeated calls do not stack.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void show(String[] titles) {
        initDialog(titles);
    }

    public interface OnClickChooseListener {
        void onItem(int position, String title);
    }


}
