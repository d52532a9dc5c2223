/*
 * Converts a flat region lookup map into a nested province, city and district list and serializes
 * that list to JSON with Gson. In the input, key 86 maps province codes to names. Each province or
 * city code, used as a key in the same map, maps its children's codes to names. formatAddress
 * walks these three levels, building JsonBean, CityBean and AreaBean objects and logging each code
 * and name pair; parseDataByGson turns JSON text into such a Map.
 */
package com.veldetix.wangdeduo.utils;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veldetix.wangdeduo.module.user.address.bean.JsonBean;
import com.quavovel.baselibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：格式化地址数据
 */

public class FormatAddressUtils {

    /**
     * 格式化地址
     */
    public static String formatAddress(Map map) {
        ArrayList<JsonBean> options1Items = new ArrayList<>();
        // The map must contain key 86, because entrySet is called on its value without a null
        // check.
        Map<String, String> provinceMap = (Map<String, String>) map.get("86");//获取省份
        //添加省、市、区对应的名称
        for (Map.Entry<String, String> province : provinceMap.entrySet()) {
            String provinceKey = province.getKey();
            String provinceValue = province.getValue();
            LogUtils.e(provinceKey + "----" + provinceValue);
            JsonBean jsonBean = new JsonBean();
            jsonBean.setCode(provinceKey);
            jsonBean.setName(provinceValue);
            ArrayList<JsonBean.CityBean> options2Items = new ArrayList<>();
            Map<String, String> cityMap = (Map<String, String>) map.get(provinceKey);//获取城市
            // A province with no entry of its own still gets setCity, with an empty list.
            if (cityMap != null) {
                for (Map.Entry<String, String> city : cityMap.entrySet()) {
                    String cityKey = city.getKey();
                    String cityValue = city.getValue();
                    LogUtils.e(cityKey + "----" + cityValue);
                    JsonBean.CityBean cityBean = new JsonBean.CityBean();
                    cityBean.setName(cityValue);
                    cityBean.setCityCode(cityKey);
                    options2Items.add(cityBean);

                    // District maps are looked up by city code in the same flat map. For a city
                    // with no entry, setArea is never called.
                    Map<String, String> areaMap = (Map<String, String>) map.get(cityKey);//获取区县
                    if (areaMap != null) {
                        ArrayList<JsonBean.CityBean.AreaBean> areaBeans = new ArrayList<>();
                        for (Map.Entry<String, String> area : areaMap.entrySet()) {
                            String areaKey = area.getKey();
                            String areaValue = area.getValue();
                            LogUtils.e(areaKey + "----" + areaValue);
                            JsonBean.CityBean.AreaBean areaBean = new JsonBean.CityBean.AreaBean();
                            areaBean.setAreaName(areaValue);
                            areaBean.setAreaCode(areaKey);
                            areaBeans.add(areaBean);
                        }
                        cityBean.setArea(areaBeans);
                    }
                }
            }

            jsonBean.setCity(options2Items);
            options1Items.add(jsonBean);
        }
        Gson gson = new Gson();
        // The order of the list follows the iteration order of the maps passed in.
        return gson.toJson(options1Items);
    }


    /**
     * Instance method, unlike formatAddress. Malformed JSON is caught and its stack trace printed,
     * and the empty HashMap created first is returned instead.
     */
    public Map parseDataByGson(String json) {
        Map objectMap = Maps.newHashMap();
        Gson gson = new Gson();
        try {
            objectMap = gson.fromJson(json, Map.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return objectMap;
    }

}
