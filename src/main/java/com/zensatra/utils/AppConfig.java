/*
 * Small helpers: a toast centred on screen, and a lookup of the saved category id in the app's
 * private preferences.
 */
package com.zensatra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

public class AppConfig {

	public Context context;

	public void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static String getCategoryPreferences(Context context)
	{
		SharedPreferences preferences =  context.getSharedPreferences(ZensaTra_Const.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns "101" when no category has been saved yet.
		String catID = preferences.getString(ZensaTra_Const.CATEGORY_ID, "101");
		return catID;
	}
	
}
