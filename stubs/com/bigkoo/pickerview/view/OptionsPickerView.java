// Stand-in for the PickerView library, which no registry serves: a one-level options picker on a plain NumberPicker.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker mWheel;
    private List<T> mOptions1Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        mWheel = new NumberPicker(pickerOptions.context);
        mWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
        initDialog(mWheel);
    }

    /**
     * Only one list is taken. PickerView's own setPicker also accepts second- and third-level
     * lists linked to the first, which this stub cannot show.
     */
    public void setPicker(List<T> optionsItems) {
        mOptions1Items = optionsItems;
        int size = optionsItems == null ? 0 : optionsItems.size();
        String label = mPickerOptions.labels[0] == null ? "" : mPickerOptions.labels[0];
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            T item = optionsItems.get(i);
            texts[i] = (item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + label;
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, size - 1));
        if (size > 0) {
            mWheel.setDisplayedValues(texts);
            mWheel.setValue(Math.min(Math.max(mPickerOptions.option1, 0), size - 1));
        }
        mWheel.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null && mOptions1Items != null && !mOptions1Items.isEmpty()) {
            // The second and third indexes are always 0 here. PickerView reports the positions of
            // its lower wheels there.
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, v);
        }
    }
}
