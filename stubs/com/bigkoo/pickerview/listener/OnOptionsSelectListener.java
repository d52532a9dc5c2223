// Stand-in for the PickerView library, which no registry serves: the callback an options picker calls with the confirmed indexes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
