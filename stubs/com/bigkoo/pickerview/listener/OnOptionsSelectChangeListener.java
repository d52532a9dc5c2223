// Stand-in for the PickerView library, which no registry serves: the callback an options picker calls when its wheel moves.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
