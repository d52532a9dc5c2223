/*
 * Holds one sex option for the picker: the numeric code sent to the server and the label the wheel
 * shows through getPickerViewText.
 */
package com.veldetix.wangdeduo.module.user.settings.personalinfo;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Description:个人信息--性别选择器显示bean
 */
public final class SexBean implements IPickerViewData {
    //性别
    public int sex;
    //对应的性别字段
    public String sexStr;

    public SexBean(int sex,String sexStr){
        this.sex=sex;
        this.sexStr=sexStr;
    }

    /**
     * 必须重写
     * */
    @Override
    public String getPickerViewText() {
        return this.sexStr;
    }
}
