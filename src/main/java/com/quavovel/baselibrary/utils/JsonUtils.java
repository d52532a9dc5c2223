package com.quavovel.baselibrary.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从 JSON 对象文本中取单个字段。文本为空、不是 JSON 对象或没有该字段时返回默认值
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * @return 字段的整数值，取不到时为 0
     */
    public static int getInt(String json, String key) {
        // optInt gives 0 for a missing key and also converts numeric strings, so "12" reads as 12.
        JSONObject object = parse(json);
        return object == null ? 0 : object.optInt(key);
    }

    /**
     * @return 字段的文本，取不到时为空串
     */
    public static String getString(String json, String key) {
        JSONObject object = parse(json);
        // optString gives "" for a missing key and turns other value types into text.
        return object == null ? "" : object.optString(key);
    }

    private static JSONObject parse(String json) {
        // null is checked before parsing because JSONObject cannot parse it.
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
