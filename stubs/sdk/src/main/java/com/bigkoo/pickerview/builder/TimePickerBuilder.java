// Stand-in for Android-PickerView (com.bigkoo.pickerview): sets up a TimePickerView (a date
// picker: year, month, day).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private Calendar mDate;
    private String mCancelText;
    private String mSubmitText;
    private boolean mCyclic;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The first and last dates that can be chosen; either may be null for no limit. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        mCancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        mSubmitText = submitText;
        return this;
    }

    /** The date shown first. */
    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    /** Whether the wheels wrap round. The stand-in's platform DatePicker has no such setting. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        mCyclic = cyclic;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mStartDate, mEndDate, mDate, mCancelText, mSubmitText);
    }
}
