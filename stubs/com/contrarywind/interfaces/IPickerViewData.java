// Stand-in for the PickerView library (wheel view part), which no registry serves: an item that gives its own text in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
