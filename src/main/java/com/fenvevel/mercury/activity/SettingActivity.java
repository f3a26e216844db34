/*
 * Shows the app's settings screen from an XML resource. When the contact entry is tapped, it opens
 * an email app with a prefilled feedback message and then lets the default preference handling
 * run.
 */
package com.fenvevel.mercury.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;

import com.fenvevel.mercury.R;

public class SettingActivity extends PreferenceActivity {

	private ListPreference mTestTime;
	private ListPreference mTestNum;
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        mTestTime = (ListPreference)findPreference("test_time");
        mTestNum = (ListPreference)findPreference("test_number");
        
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference){
		if(preference.getKey().equals("app_contact")){
			sendFeedback();
		}	
		// Super is still called for every tap, including the contact one, so normal preference
		// behavior is kept.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	private void sendFeedback(){
		String body = new String();
		body += "<b>Tell us if you find any problems/bugs: </b>";
		body += "<br /><br /><br />";
		body += "<b>Tell us if you have any suggestion to this APP:</b>";
		body += "<br /><br /><br />";
		
		body += "<br /><br /><br />";
		body += "Thank you!";
		
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback on " + getResources().getString(R.string.app_name));		
		// Html.fromHtml turns the bold tags and br breaks into styled text for the message body.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		// ACTION_SENDTO with a mailto URI limits the choice to email apps. startActivity throws
		// ActivityNotFoundException when none is installed, and nothing here catches it.
		emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(emailIntent);
	}
	
}
