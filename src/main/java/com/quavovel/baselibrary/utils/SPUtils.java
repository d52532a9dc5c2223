/*
 * Wraps one private SharedPreferences file. Reads go straight to it, while put and remove calls
 * gather into one lazily created Editor that apply commits and then drops. Doubles are stored as
 * the long holding their raw bit pattern.
 */
package com.quavovel.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写。put 和 remove 先记下修改，调用 apply 后才写入，如
 * SPUtils.getInstance(context).putInt("key", 1).apply()
 */
public class SPUtils {
    private static final String SP_NAME = "sp_config";

    private final SharedPreferences mSp;
    /**
     * Pending edits for this instance only. getInstance returns a new object on every call, so
     * edits made through one instance are not applied by another instance's apply.
     */
    private SharedPreferences.Editor mEditor;

    private SPUtils(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    /**
     * double 以其位模式存成 long
     */
    public double getDouble(String key, double defValue) {
        if (!mSp.contains(key)) {
            return defValue;
        }
        return Double.longBitsToDouble(mSp.getLong(key, 0));
    }

    public SPUtils putString(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public SPUtils putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public SPUtils putInt(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public SPUtils putLong(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    public SPUtils putDouble(String key, double value) {
        // doubleToRawLongBits keeps every bit, including the NaN payload, so getDouble returns
        // exactly the stored value.
        editor().putLong(key, Double.doubleToRawLongBits(value));
        return this;
    }

    public SPUtils remove(String key) {
        editor().remove(key);
        return this;
    }

    /**
     * 写入之前 put 和 remove 的修改
     */
    public void apply() {
        if (mEditor != null) {
            mEditor.apply();
            // Clearing the editor makes the next put start a fresh Editor. Calling apply with
            // nothing pending does nothing.
            mEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        // Editor is created on the first put or remove and reused until apply.
        if (mEditor == null) {
            mEditor = mSp.edit();
        }
        return mEditor;
    }
}
