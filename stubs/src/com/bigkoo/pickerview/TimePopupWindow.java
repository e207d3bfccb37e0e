// Stand-in for com.bigkoo.pickerview.TimePopupWindow (Android-PickerView library): a bottom
// popup with one column per date field of its Type; confirm hands the chosen Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePopupWindow extends PickerPopup implements NumberPicker.OnValueChangeListener {

    /**
     * Only two of the library's layouts exist here; its Type also has ALL, YEAR_MONTH_DAY and
     * HOURS_MINS.
     */
    public enum Type {
        MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final int[] fields;
    private final NumberPicker[] columns;
    private final Calendar cal = Calendar.getInstance();
    private OnTimeSelectListener listener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        fields = type == Type.YEAR_MONTH ? new int[] { Calendar.YEAR, Calendar.MONTH }
                : new int[] { Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE };
        columns = new NumberPicker[fields.length];
        for (int i = 0; i < fields.length; i++) {
            final int field = fields[i];
            NumberPicker p = new NumberPicker(context);
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            p.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return field == Calendar.YEAR ? String.valueOf(value) : String.format("%02d", value);
                }
            });
            if (field == Calendar.MONTH) {
                // Shown as 01-12 by name: the picker blanks a formatted number above its max value (11).
                p.setDisplayedValues(new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" });
            }
            p.setOnValueChangedListener(this);
            columns[i] = p;
            pickers.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setTime(new Date());
    }

    public void setTime(Date date) {
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (type == Type.YEAR_MONTH) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        refresh();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != picker) {
                continue;
            }
            if (fields[i] == Calendar.DAY_OF_MONTH) {
                cal.set(Calendar.DAY_OF_MONTH, newVal);
            } else {
                // Keeps the day inside the new month, so 31 March moved to April gives 30 April.
                int day = cal.get(Calendar.DAY_OF_MONTH);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(fields[i], newVal);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < fields.length; i++) {
            int f = fields[i];
            columns[i].setMinValue(f == Calendar.YEAR ? 1900 : cal.getActualMinimum(f));
            columns[i].setMaxValue(f == Calendar.YEAR ? 2100 : cal.getActualMaximum(f));
            columns[i].setValue(cal.get(f));
        }
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(cal.getTime());
        }
    }
}
