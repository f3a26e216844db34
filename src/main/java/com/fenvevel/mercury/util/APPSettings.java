/*
 * Wraps the app's default SharedPreferences behind one shared instance and turns the stored string
 * settings into typed values such as milliseconds, counts and text sizes. Each getter reads the
 * preferences again on every call, so the object caches no setting values. A missing key falls
 * back to the literal default written in that getter. The ad unit id is read differently: it comes
 * from a string resource passed through EncryptUtil.decrypt, not from preferences.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvevel.mercury.R;

public class APPSettings
{
	public static final String SHARED_PREFS_PRACTICE_MODE			= "practice_mode";
	public static final String SHARED_PREFS_NETWORK_WIFIONLY		= "network_onlywifi";
	public static final String SHARED_PREFS_NETWORK_ROAMING			= "network_roaming";
	public static final String SHARED_PREFS_FIRSTRUN				= "first_run";
	public static final String SHARED_PREFS_ADID					= "ad_unit_id";
	public static final String SHARED_PREFS_QUESTION_TEXTSIZE		= "display_textsize";
	public static final String SETTING_GET_NEXT						= "app_getnext";
	public static final String SETTING_CONTACT_US					= "app_contact";
	public static final String SHARED_PREFS_TEST_NUMBER				= "test_number";
	public static final String SHARED_PREFS_TEST_TIME				= "test_time";
	private static APPSettings mInstance = null;
	static public String CIPHER_KEY=new String("CIPHER_KEY_PLACEHOLDER");
	private Context mContext;
	
	private APPSettings(Context context)
	{
		mContext = context;
	}
	
	/**
	 * The first call fixes the Context kept for the rest of the process; later calls return the
	 * same instance and ignore their argument.
	 */
	public static APPSettings getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new APPSettings(context);
		}
		return mInstance;	
	}
	
	public void setAdMobUnitId(String unitid)
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(SHARED_PREFS_ADID, unitid);
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}
	
	public String getAdUnitId()
	{
		String strId = "";
		// Any failure while reading the resource or decrypting it is caught, so callers get an
		// empty string instead of an exception.
		try
		{
			strId = mContext.getResources().getString(R.string.app_id);
			strId = EncryptUtil.decrypt("DECRYPT_KEY_PLACEHOLDER", strId);
		}
		catch(Exception e)
		{	
			Log.e("error:", e.getMessage());
			strId = "";
		}
		return strId;
	}
	
	public long getTestTime()
	{
		// The setting is stored as a string of minutes, default "20"; text that is not a whole
		// number makes Integer.valueOf throw NumberFormatException.
		long time = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString(SHARED_PREFS_TEST_TIME, "20"));
		// Converts minutes to milliseconds in long arithmetic because time is a long: 20 minutes
		// gives 60 * 20 * 1000 = 1,200,000.
		time = 60 * time * 1000;
		return time;
	}
	
	public int getTestNumber()
	{
		// Also stored as a string, default 20 questions; non-numeric text throws
		// NumberFormatException.
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(mContext).getString(SHARED_PREFS_TEST_NUMBER, "20"));
	}

	public boolean getWifiOnly()
	{
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(SHARED_PREFS_NETWORK_WIFIONLY, false);
	}
	
	public boolean getRoamingEnable()
	{
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(SHARED_PREFS_NETWORK_ROAMING, false);
	}
	
	public float getQuestionTextSize()
	{
		// Parsed from a string setting with a default of 25; text that is not a number makes
		// parseFloat throw.
		return Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(mContext).getString(SHARED_PREFS_QUESTION_TEXTSIZE, "25"));
	}
	
	public String getPracticeMode()
	{
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(SHARED_PREFS_PRACTICE_MODE, "random");
	}
	
	/**
	 * Reads the flag and clears it in the same call, so only the first call against a fresh
	 * preference returns true and every later call returns false.
	 */
	public boolean isFirstRun()
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		Boolean firstRun = preference.getBoolean(SHARED_PREFS_FIRSTRUN, true);
		
		if(firstRun)
		{
			preference.edit().putBoolean(SHARED_PREFS_FIRSTRUN, false).commit();
		}
	
		return firstRun;
	}
}
