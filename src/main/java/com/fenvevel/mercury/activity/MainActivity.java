/*
 * Home screen that maps each menu tile to the screen it opens. onCreate first launches the loading
 * screen over itself, then finds the tiles and header views and attaches a click handler to each.
 * The home layout is therefore already in place underneath when the loading screen finishes. The
 * three question tiles share one target screen and differ only in the MODE extra they pass. The
 * other tiles, the header settings text and the options menu each open their own screen with no
 * extras.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.view.MagnetView;

public class MainActivity extends Activity 
{
	private MagnetView mFlashcardView;
	private MagnetView mPracticeView;
	private MagnetView mTestView;
	private MagnetView mLearnView;
	private MagnetView mBookmarkView;
	private MagnetView mSearchView;
	private MagnetView mSetMgrView;
	
	private RelativeLayout mFlashcardLayout;
	private RelativeLayout mHeaderLayout;
	
	private TextView mSettingView;
	
	/**
	 * Loads the native library when the class is first used, before any instance exists.
	 */
	static
	{
		System.loadLibrary("chilkatxml");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// startActivity returns without waiting, so initActivity still wires up this screen, which
		// stays beneath the loading screen until that screen finishes.
		initAppData();
		initActivity();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Returning true marks the settings item as consumed. Any other item returns false so the
        // framework's default handling runs.
        if (id == R.id.action_settings) 
        {
            // Same target as the header settings text, so both entries lead to one screen.
            Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SettingActivity.class);
			startActivity(intent);
			
            return true;
        }
        
        return false;
    }
	
	private void initAppData()
	{
    	Intent intent = new Intent();
    	intent.setClass(this, LoadingActivity.class);
		startActivity(intent);
	}
	
	private void initActivity()
	{
		mFlashcardView = (MagnetView) findViewById(R.id.flashcardView);
		mPracticeView = (MagnetView) findViewById(R.id.practiceView);
		mTestView = (MagnetView) findViewById(R.id.testView);
		mLearnView = (MagnetView) findViewById(R.id.learnView);
		mBookmarkView = (MagnetView) findViewById(R.id.bookmarkView);
		mSearchView = (MagnetView) findViewById(R.id.searchView);
		mSetMgrView = (MagnetView) findViewById(R.id.setMgrView);
		
		mSettingView = (TextView) findViewById(R.id.main_header_setting);
		
		mHeaderLayout = (RelativeLayout) findViewById(R.id.layout_mainheader);
		mFlashcardLayout = (RelativeLayout) findViewById(R.id.flashcard_layout);
		
		// The resource string is parsed as an integer. "1" shows the flashcard section, any other
		// number keeps the layout's own visibility, and text that is not a number throws
		// NumberFormatException here.
		int flashcardVisible = Integer.parseInt(getResources().getString(R.string.flashcard_visibility));
		if(flashcardVisible == 1)
		{
			mFlashcardLayout.setVisibility(View.VISIBLE);
		}
		
		mFlashcardView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				// The class is resolved against the application context, but startActivity is
				// called on the activity, so no new-task flag is needed.
				intent.setClass(MainActivity.this.getApplicationContext(), QuestionSetListActivity.class);
				// The practice and mock tiles below build the same intent and differ only in this
				// MODE value.
				intent.putExtra("MODE", QuestionSetListActivity.FLASHCARDMODE);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mPracticeView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), QuestionSetListActivity.class);
				intent.putExtra("MODE", QuestionSetListActivity.PRACTICEMODE);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mTestView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), QuestionSetListActivity.class);
				intent.putExtra("MODE", QuestionSetListActivity.MOCKMODE);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mLearnView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				// Opens with no extras; the material list finds its folders from the material root
				// itself.
				intent.setClass(MainActivity.this.getApplicationContext(), MaterialListActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mBookmarkView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), BookmarkActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mSearchView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), SearchActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		
		mSetMgrView.setOnClickIntent(new MagnetView.OnViewClick()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), QuestionSetMgrActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		mSettingView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MainActivity.this.getApplicationContext(), SettingActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});
		
		// The header background is set here in code and replaces whatever the layout set.
		mHeaderLayout.setBackgroundResource(R.drawable.main_header_bg2);
	}
}
