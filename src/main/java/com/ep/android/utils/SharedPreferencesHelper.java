/*
 * Reads and writes string values in the private epappprofile preferences of the given context.
 */
package com.ep.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	public final static String last_update_remind_time = "last_update_remind_time";
	String p_name = "epappprofile";
	Context ctx;

	public SharedPreferencesHelper(Context context) {
		ctx = context;
	}

	/**
	 * Commits synchronously, so the value is stored when this returns; get yields an empty string
	 * for keys never set.
	 */
	public void set(String name, String value) {
		SharedPreferences profilePreferences = ctx.getSharedPreferences(p_name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = profilePreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public String get(String name) {
		SharedPreferences profilePreferences = ctx.getSharedPreferences(p_name,
				Context.MODE_PRIVATE);
		return profilePreferences.getString(name, "");
	}
}
