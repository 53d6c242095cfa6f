// Stand-in for the Yuntongxun demo's preference store (com.yuntongxun.ecdemo.common.utils.ECPreferences):
// SharedPreferences of the app context; values other than String/Boolean/Integer/Long/Float are refused.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.InvalidClassException;

public class ECPreferences {

    public static void savePreference(ECPreferenceSettings key, Object value, boolean commit) throws InvalidClassException {
        SharedPreferences.Editor editor = CCPAppManager.getContext().getSharedPreferences("ECPreferences", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key.getId(), (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.getId(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.getId(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.getId(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.getId(), (Float) value);
        } else {
            throw new InvalidClassException("cannot store " + value);
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
