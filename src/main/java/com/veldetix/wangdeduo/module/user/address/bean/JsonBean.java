/*
 * Three-level region tree that Gson reads from the bundled province file and that feeds the
 * pickers in AddAddressActivity. Gson fills the private fields by name, so renaming a field breaks
 * the read. Province keys are code, name and city; city keys are name, cityCode and area; area
 * keys are areaName and areaCode. Each level's getPickerViewText gives the row text the picker
 * shows.
 */
package com.veldetix.wangdeduo.module.user.address.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区选择器数据：省 -> 市 -> 区县。assets/province.json是这些实体的JSON数组
 */
public class JsonBean implements IPickerViewData {

    private String code;
    private String name;
    /**
     * Null when a province entry has no city key, which the city picker checks for.
     */
    private List<CityBean> city;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * A province row shows its name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean implements IPickerViewData {

        private String name;
        private String cityCode;
        /**
         * Null or empty ends the chain before the area picker opens.
         */
        private List<AreaBean> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public List<AreaBean> getArea() {
            return area;
        }

        public void setArea(List<AreaBean> area) {
            this.area = area;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class AreaBean implements IPickerViewData {

            private String areaName;
            private String areaCode;

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            /**
             * An area row shows areaName, the same value AddAddressActivity stores as the chosen
             * area.
             */
            @Override
            public String getPickerViewText() {
                return areaName;
            }
        }
    }
}
