/*
 * Keeps app-level values such as a saved version code, the catalogue URL and menu appearance in
 * private SharedPreferences. The values are reached through one shared instance whose Context is
 * fixed by the first getInstance call. Each method opens the file by name on every call, and each
 * write is committed synchronously.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil
{
	private static PreferencesUtil mInstance = null; 
	/**
	 * Only the colour and text-size methods open the file named by this constant's value. The
	 * version, URL, first-run and test-number methods open a file named by the literal
	 * "PREFS_SYSTEM", so the two groups keep separate data.
	 */
	public static final String PREFS_SYSTEM="KesSysPrefs"; 

	private Context mContext;
	
	/**
	 * The constructor is public, so code can also create its own instances, each holding its own
	 * Context.
	 */
	public PreferencesUtil(Context context)
	{
		mContext = context;
	}
	
	public static PreferencesUtil getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new PreferencesUtil(context);
		}
		return mInstance;
	}
	
	public int getSavedVersionCode()
	{
		int versionCode = 0;
		// Returns 0 when no version code has been saved yet.
		versionCode = mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE).getInt("SAVED_VERSION_CODE", 0);
		return versionCode;
	}
	
	public void setSavedVersionCode(int newCode)
	{	
		SharedPreferences setting = mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE);
		setting.edit().putInt("SAVED_VERSION_CODE", newCode).commit();
	}
	
	public void setOnlineQSetUrl(String url)
	{	
		SharedPreferences setting = mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE);
		setting.edit().putString("ONLINE_QSET_URL", url).commit();
	}
	
	public String getOnlineQSetUrl()
	{
		// Falls back to a built-in catalogue address when no URL has been stored.
		String url = mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE).getString("ONLINE_QSET_URL", "http://downloads.example/qsets/toeic_dir.xml");
		return url;
	}
	
	/**
	 * Uses the same read-and-clear pattern as APPSettings.isFirstRun, but with its own key in its
	 * own file, so the two report first run independently.
	 */
	public boolean isFirstRun()
	{
		SharedPreferences setting = mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE);
		Boolean firstRun = setting.getBoolean("FIRST_RUN", true);
		if(firstRun)
		{
			setting.edit().putBoolean("FIRST_RUN", false).commit();
		}
		
		return firstRun;
	}
	
	public int getMainMenuBGColorResId(int i)
	{
		SharedPreferences setting = mContext.getSharedPreferences(PreferencesUtil.PREFS_SYSTEM, Context.MODE_PRIVATE);
		// Builds one key per index, for example i = 2 gives MAIN_MENU_BGCOLOR_2; an index that was
		// never set returns 0.
		String id = "MAIN_MENU_BGCOLOR_" + String.valueOf(i);
		
		return setting.getInt(id, 0);
	}
	
	public void setMainMenuBGColorResId(int i, int colorId)
	{
		SharedPreferences setting = mContext.getSharedPreferences(PreferencesUtil.PREFS_SYSTEM, Context.MODE_PRIVATE);
		String id = "MAIN_MENU_BGCOLOR_" + String.valueOf(i);
		
		setting.edit().putInt(id, colorId).commit();
	}
	
	public float getMenuItemTextSize()
	{
		// Returns 30 when no size has been stored.
		Float size = mContext.getSharedPreferences(PREFS_SYSTEM, Context.MODE_PRIVATE).getFloat("MENUITEM_TEXT_SIZE", 30);
		return size;
	}
	
	public int getTestNumber()
	{	
		// Stored here as an int with a default of 20, under a different key and file from the
		// string setting APPSettings.getTestNumber reads.
		return mContext.getSharedPreferences("PREFS_SYSTEM", Context.MODE_PRIVATE).getInt("TEST_NUMBER", 20);
	}
}
