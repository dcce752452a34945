// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), written for this project:
// a year-month dialog (NumberPickers tagged "year" and "month", within the range); "确定" answers the
// 1st of the chosen month.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.date = date;
        this.start = start;
        this.end = end;
    }

    /**
     * The real picker, unless set up as a dialog, shows inside the activity's decor view; this
     * stub always opens an AlertDialog.
     */
    public void show() {
        NumberPicker year = picker("year");
        NumberPicker month = picker("month");
        year.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
        year.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        year.setValue(date.get(Calendar.YEAR));
        limitMonths(year.getValue(), month);
        month.setValue(date.get(Calendar.MONTH) + 1);
        year.setOnValueChangedListener((p, old, value) -> limitMonths(value, month));

        LinearLayout layout = new LinearLayout(context);
        layout.addView(year, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(month, new LinearLayout.LayoutParams(0, -2, 1));
        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(year.getValue(), month.getValue() - 1, 1);
                    listener.onTimeSelect(chosen.getTime(), layout);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker picker(String tag) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    /** The months of the range's first and last years are cut to the range. */
    private void limitMonths(int year, NumberPicker month) {
        month.setMinValue(start != null && year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(end != null && year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
    }
}
