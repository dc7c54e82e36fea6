/*
 * Persists one integer counter under the key "myCounter" in the default shared preferences.
 * threshold is the value at which callers act on it.
 */
package com.galtelin.quandh.funnycamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyCounter {
	
	public static int threshold = 5;

	public static void saveInt(Context context, int cnt) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);      
	    // commit() writes synchronously, so a getInt that follows sees the new value.
	    settings.edit().putInt("myCounter", cnt).commit();
	}
	
	public static  int getInt(Context context, int defaultvalue) {
		  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		    return settings.getInt("myCounter", defaultvalue);
	}
	
}
