// Stand-in for the PickerView library, which no registry serves: a date/time picker with one plain NumberPicker per shown field, kept inside the range.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /** The selection; it survives between shows, like the wheels it backs. */
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];

    /**
     * The date is read from the options only in this constructor. PickerView's TimePickerView also
     * has setDate to move the wheels after building, which this stub lacks.
     */
    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        if (pickerOptions.date != null) {
            mCalendar.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        LinearLayout row = new LinearLayout(pickerOptions.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!pickerOptions.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            NumberPicker wheel = new NumberPicker(pickerOptions.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(field, newVal);
                }
            });
            mWheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateWheels();
        initDialog(row);
    }

    /** A new year or month keeps the day where that month has it, else its last day. */
    private void select(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(field, value);
            mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mCalendar.set(field, value);
        }
        updateWheels();
    }

    /** Clamps the selection into the range, then gives each wheel the values it may take. */
    private void updateWheels() {
        Calendar start = mPickerOptions.startDate;
        Calendar end = mPickerOptions.endDate;
        if (start != null && mCalendar.before(start)) {
            mCalendar.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && mCalendar.after(end)) {
            mCalendar.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            int field = FIELDS[i];
            int min;
            int max;
            if (field == Calendar.YEAR) {
                min = start != null ? start.get(field) : 1900;
                max = end != null ? end.get(field) : 2100;
            } else {
                min = mCalendar.getActualMinimum(field);
                max = mCalendar.getActualMaximum(field);
                if (start != null && sameAbove(start, i)) {
                    min = Math.max(min, start.get(field));
                }
                if (end != null && sameAbove(end, i)) {
                    max = Math.min(max, end.get(field));
                }
            }
            String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
            String[] texts = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                texts[v - min] = (field == Calendar.MONTH ? v + 1 : v) + label;
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setDisplayedValues(texts);
            wheel.setValue(mCalendar.get(field));
            wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
        }
    }

    /** Whether the selection matches the bound in every field above wheel i. */
    private boolean sameAbove(Calendar bound, int i) {
        for (int j = 0; j < i; j++) {
            if (mCalendar.get(FIELDS[j]) != bound.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(mCalendar.getTime(), v);
        }
    }
}
