/*
 * Shows an animated splash screen while first-run work finishes, then closes itself. onCreate
 * loads bookmarks and starts the online download on the UI thread. A worker thread then unpacks
 * the bundled archives when the installed version is newer than the stored one. When the worker is
 * done it posts a message to LoadedHandler, which finishes the activity on the UI thread and
 * reveals the screen that started it.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.util.BackgroundDownload;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.PreferencesUtil;
import com.fenvevel.mercury.util.ZipUtil;

public class LoadingActivity extends Activity
{	
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main thread,
	 * where finish() is called.
	 */
	private LoadedHandler mHandler;
	private ImageView mLoadingImage;
	private Activity mThisRef;
	
	static
	{
		System.loadLibrary("chilkatxml");
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        
        mThisRef = this;
        
        mHandler = new LoadedHandler();
        
        mLoadingImage = (ImageView) findViewById(R.id.loadingImage);
        // The animation is started later, in onWindowFocusChanged; starting it here, before the
        // view is attached to a window, would not run it.
        mLoadingImage.setBackgroundResource(R.anim.loading_initapp);
          	
    	initAppData();
    	
    	this.setDefaultKeyMode(DEFAULT_KEYS_DISABLE);
    	
		Thread loading = new Thread()
		{
            @Override
            public void run()
            {
            	super.run();
            	// Loading and complete
            	LoadingAction();
            	
            	// The message value is never read; any message closes the screen. It is sent only
            	// after LoadingAction returns.
            	mHandler.sendEmptyMessage(1);
            }
		};
		
		loading.start();
	}
    
    @Override
    public void onAttachedToWindow () 
    {
    	super.onAttachedToWindow();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
    	super.onWindowFocusChanged(hasFocus);
    	
    	AnimationDrawable imageAnim = (AnimationDrawable) mLoadingImage.getBackground();
    	// Stopping first makes start() replay from the first frame on every focus change, since
    	// start() on a running animation does nothing.
    	imageAnim.stop();
    	imageAnim.start();
    }
	
    /**
     * Back is swallowed so the screen cannot be left before unpacking ends.
     */
    @Override
	public void onBackPressed()
	{
		//Nothing
	}
    
    public void LoadingAction() 
    {
    	try
    	{
    		PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
    		final PreferencesUtil prefUtil = PreferencesUtil.getInstance(this);
    		int savedVersionCode = prefUtil.getSavedVersionCode();    		
    		
    		// Example: stored code 3 and installed code 4 unpacks both archives and stores 4. On
    		// the next launch 4 < 4 is false, so nothing is unpacked. The code is stored only
    		// after both unzip calls return.
    		if(savedVersionCode < pInfo.versionCode)
    		{
    			ZipUtil.unzipAssetFileToStorage(getApplicationContext(), 
    					"material.zip", FileUtil.getMaterialPathRoot(getApplicationContext()));
    			ZipUtil.unzipAssetFileToStorage(getApplicationContext(), 
    					"default.zip", FileUtil.getQuestionSetPathRoot(getApplicationContext()));
    			prefUtil.setSavedVersionCode(pInfo.versionCode);
    		}
    		
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    private void initAppData()
    {
    	// 1.Init BookmarkSet
    	BookmarkSet.getInstance(getApplicationContext());
    	
    	// 2.Start online question sets download
    	BackgroundDownload download = BackgroundDownload.getInstance(getApplicationContext());
    	// An AsyncTask instance can run only once. Only a PENDING task has not been started, so a
    	// shared instance that is already running or finished is not executed again, which would
    	// throw.
    	if(download.getStatus() == AsyncTask.Status.PENDING){
        	Resources res = getResources();
        	String url = res.getString(R.string.online_url);
        	download.execute(url);
    	}

    }
    
    private class LoadedHandler extends Handler
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		// Ignores msg.what.
    		mThisRef.finish();
    	}
    	
    }
}
