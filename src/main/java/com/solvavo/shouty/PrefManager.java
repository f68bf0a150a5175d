/*
 * Records in the app's private SharedPreferences file, named after the package, whether the app is
 * launching for the first time. The answer stays true until setFirstTimeLaunch stores false.
 */
package com.solvavo.shouty;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int PRIVATE_MODE = 0;

	private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

	public PrefManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(context.getPackageName(), PRIVATE_MODE);
		editor = pref.edit();
	}

	public void setFirstTimeLaunch(boolean b) {
		editor.putBoolean(IS_FIRST_TIME_LAUNCH, b);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public boolean isFirstTimeLaunch() {
		return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
	}
}
