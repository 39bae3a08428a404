// Stand-in for q_municate_core's PrefsHelper, which no registry serves: only the members that
// CustomKeyboard and ChatActivity call, keeping the values in SharedPreferences.
package com.quickblox.q_municate_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static PrefsHelper prefsHelper;
	private final SharedPreferences sharedPreferences;

	public PrefsHelper(Context context) {
		prefsHelper = this;
		sharedPreferences = context.getSharedPreferences("i2chat", Context.MODE_PRIVATE);
	}

	public static PrefsHelper getPrefsHelper() {
		return prefsHelper;
	}

	@SuppressWarnings("unchecked")
	public <T> T getPref(String key, T defValue) {
		Object value = sharedPreferences.getAll().get(key);
		return value == null ? defValue : (T) value;
	}

	public void savePref(String key, Object value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}
}
