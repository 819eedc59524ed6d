// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date picker, shown as a dialog with
// the platform's android.widget.DatePicker between a cancel and a submit button. Submit hands the
// chosen date (at the time of day of the starting date) to the OnTimeSelectListener; cancel only
// closes the dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Each show() call builds a new dialog and picker that open on the starting date, not on an
 * earlier choice, and limit the range to the start and end dates when these are set; the listener
 * receives the submit button as its view.
 */
public class TimePickerView {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private final Calendar mDate;
    private final String mCancelText;
    private final String mSubmitText;
    private AlertDialog mDialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          Calendar date, String cancelText, String submitText) {
        mContext = context;
        mListener = listener;
        mStartDate = startDate;
        mEndDate = endDate;
        mDate = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        mCancelText = cancelText;
        mSubmitText = submitText;
    }

    public void show() {
        if (mDialog != null && mDialog.isShowing()) return;
        final DatePicker picker = new DatePicker(mContext);
        if (mStartDate != null) picker.setMinDate(mStartDate.getTimeInMillis());
        if (mEndDate != null) picker.setMaxDate(mEndDate.getTimeInMillis());
        picker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));

        mDialog = new AlertDialog.Builder(mContext)
                .setView(picker)
                .setNegativeButton(mCancelText != null ? mCancelText : mContext.getString(android.R.string.cancel), null)
                .setPositiveButton(mSubmitText != null ? mSubmitText : mContext.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                picker.clearFocus();
                                Calendar chosen = (Calendar) mDate.clone();
                                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                                if (mListener != null) {
                                    mListener.onTimeSelect(chosen.getTime(), ((AlertDialog) dialog).getButton(which));
                                }
                            }
                        })
                .create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }
}
