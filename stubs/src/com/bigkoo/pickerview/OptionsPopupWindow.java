// Stand-in for com.bigkoo.pickerview.OptionsPopupWindow (Android-PickerView library): a bottom
// popup with one column of options; confirm hands the chosen index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPopupWindow extends PickerPopup {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker picker;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        // This stub shows the options in the platform NumberPicker, whereas the library draws them
        // with its own wheel view.
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        pickers.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPicker(ArrayList<String> options1Items) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(options1Items.size() - 1);
        picker.setDisplayedValues(options1Items.toArray(new String[0]));
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            listener.onOptionsSelect(picker.getValue(), 0, 0);
        }
    }
}
