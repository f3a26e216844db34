package com.fenvevel.mercury.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.service.VideoProvider;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.io.File;

public class MaterialWebViewActivity extends KesTestBaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
	/**
	 * Starts empty so initView's checks still run without a path. An empty path falls into the
	 * local, non-HTML branch and opens nothing.
	 */
	private String mFilePath = "";
	private String mPackageName = "";
	private VideoView mVideoView;
    static final String encoding = "utf-8";
    static final String mimeType = "text/html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		mPackageName = getApplicationContext().getPackageName();
		
		initialization();
		
		mAudioButton.setVisibility(View.INVISIBLE);
		mSubmitButton.setVisibility(View.INVISIBLE);
		mTitleText.setText("View Material");

	}

	@Override
	public void initData()
	{
		// Missing extras leave mFilePath empty.
		Bundle bundle = this.getIntent().getExtras();
    	if(bundle == null || bundle.isEmpty())
    	{
    		AlertDialog dialog = new AlertDialog.Builder(this)
    		.setMessage(R.string.empty_material_dir)
    		.setPositiveButton(
    				R.string.ok, 
    				new DialogInterface.OnClickListener(){
						@Override
						public void onClick(
								DialogInterface dialogInterface, int which) 
						{ 
							// Finishes once the message is read, not while it is shown.
							MaterialWebViewActivity.this.finish();
						}
				})
    		.show();
    	}
    	else
    	{
    		// Extras without "path" also leave mFilePath empty.
    		if(bundle.containsKey("path")){
     	       mFilePath = bundle.getString("path");
    		}
    	}
	}

	@Override
	public void initView()
	{
		// Checked first, so a link ending in .mp4 also goes to the VideoView. Video always asks
		// for confirmation, even on Wi-Fi.
		if(mFilePath.endsWith(".mp4") || mFilePath.endsWith(".3gp")){
			AlertDialog dialog = new AlertDialog.Builder(thisActivity)
	    		.setMessage(R.string.wifi_alert)
	    		.setPositiveButton(
	    				R.string.yes_confirm, 
	    				new DialogInterface.OnClickListener(){
	    					@Override
	    					public void onClick(
	    							DialogInterface dialogInterface, int which) 
	    					{
	    						// Playback starts only on the positive answer; the negative button
	    						// and a tap outside just close the dialog.
	    						initVideoView();
	    					}
	    				})
	    		    		.setNegativeButton(
	    				R.string.no_confirm, 
	    				new DialogInterface.OnClickListener(){
	    					@Override
	    					public void onClick(
	    							DialogInterface dialog, int which) 
	    					{
	    					}
	    				})
	    		.show();
	    	// Lets a tap outside the dialog dismiss it, with the same effect as the negative
	    	// button.
	    	dialog.setCanceledOnTouchOutside(true);
		}
		else{
			// "http" anywhere in the path marks it as remote; a path without it is treated as a
			// local file.
			if(!mFilePath.contains("http") && mFilePath.endsWith(".pdf")){
				initPdfView();
			}
			else if(mFilePath.contains("http") && mFilePath.endsWith(".pdf")){
				if(wifiAccess()){
					initOnlinePdfView();
				}
				else{
					AlertDialog dialog = new AlertDialog.Builder(thisActivity)
			    		.setMessage(R.string.wifi_alert)
			    		.setPositiveButton(
			    				R.string.yes_confirm, 
			    				new DialogInterface.OnClickListener(){
			    					@Override
			    					public void onClick(
			    							DialogInterface dialogInterface, int which) 
			    					{
			    						initOnlinePdfView();
			    					}
			    				})
			    		    		.setNegativeButton(
			    				R.string.no_confirm, 
			    				new DialogInterface.OnClickListener(){
			    					@Override
			    					public void onClick(
			    							DialogInterface dialog, int which) 
			    					{
			    					}
			    				})
			    		.show();
			    	dialog.setCanceledOnTouchOutside(true);

				}
				
			}
			else if(mFilePath.contains("http") && (mFilePath.endsWith("mp3") 
					|| mFilePath.endsWith("ogg") || mFilePath.endsWith("wav"))){
				if(wifiAccess()){
					initOnlineAudioView();					
				}
				else{
					AlertDialog dialog = new AlertDialog.Builder(thisActivity)
			    		.setMessage(R.string.wifi_alert)
			    		.setPositiveButton(
			    				R.string.yes_confirm, 
			    				new DialogInterface.OnClickListener(){
			    					@Override
			    					public void onClick(
			    							DialogInterface dialogInterface, int which) 
			    					{
			    						initOnlineAudioView();
			    					}
			    				})
			    		    		.setNegativeButton(
			    				R.string.no_confirm, 
			    				new DialogInterface.OnClickListener(){
			    					@Override
			    					public void onClick(
			    							DialogInterface dialog, int which) 
			    					{
			    					}
			    				})
			    		.show();
			    	dialog.setCanceledOnTouchOutside(true);
				}
				
			}
			else if(!mFilePath.contains("http") && !mFilePath.endsWith(".htm") && !mFilePath.endsWith(".html")){
				if(mFilePath.contains("ytv://")){
					if(wifiAccess()){
						 initYoutubeView();
					}
					else{
						AlertDialog dialog = new AlertDialog.Builder(thisActivity)
				    		.setMessage(R.string.wifi_alert)
				    		.setPositiveButton(
				    				R.string.yes_confirm, 
				    				new DialogInterface.OnClickListener(){
				    					@Override
				    					public void onClick(
				    							DialogInterface dialogInterface, int which) 
				    					{
				    						initYoutubeView();
				    					}
				    				})
				    		    		.setNegativeButton(
				    				R.string.no_confirm, 
				    				new DialogInterface.OnClickListener(){
				    					@Override
				    					public void onClick(
				    							DialogInterface dialog, int which) 
				    					{
				    					}
				    				})
				    		.show();
				    	dialog.setCanceledOnTouchOutside(true);
					}
				}
			}
			else{
				initWebView();
			}
		}	

	}
	
	private boolean wifiAccess()
	{
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    // Checks only the Wi-Fi network; a connected mobile data link still counts as no access
	    // here.
	    return wifi.isConnected();
	}
	
	private void initOnlineAudioView(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	// The wildcard type lets the system pick any installed audio player for the remote stream.
    	intent.setDataAndType(Uri.parse(mFilePath), "audio/*");
    	startActivity(intent);
	}
	
	private void initOnlinePdfView(){
		WebView wView = (WebView)findViewById(R.id.wv1);
		
		wView.setBackgroundColor(Color.TRANSPARENT);
			
		WebSettings wSet = wView.getSettings();
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		// Scripts are enabled for the hosted viewer page.
		wSet.setJavaScriptEnabled(true);
		
		wView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, while the activity's progress scale runs to
				// 10000, so 100 becomes 10000, which is full.
				MaterialWebViewActivity.this.setProgress(progress * 100);
			}
		});
		
		// The file URL is appended as written, without encoding, as the viewer's url parameter.
		wView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + mFilePath);
	}
	
	private void initYoutubeView(){
		Intent videoIntent = new Intent(null, Uri.parse(mFilePath), this, OpenYouTubePlayerActivity.class);
		startActivity(videoIntent);
	}
	
	private void initVideoView(){	
		((WebView)findViewById(R.id.wv1)).setVisibility(View.GONE);
		
		try
		{	
			// Makes the file readable by all users, not only its owner. A failure is logged and
			// playback is still tried.
			new File(mFilePath).setReadable(true, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		mVideoView = (VideoView) findViewById(R.id.videView);
		mVideoView.setVisibility(View.VISIBLE);
		
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		
		MediaController mediaCtrl = new MediaController(this);
		mediaCtrl.setAnchorView(mVideoView);
		
		mVideoView.setMediaController(mediaCtrl);		
		mVideoView.setVideoURI(Uri.parse(
				VideoProvider.GetUriBase(getApplicationContext()) + Uri.encode(mFilePath)));
		mVideoView.start();
	}
	
	
	
	private void initWebView(){
		//Load htm/html or an online page
		WebView wView = (WebView)findViewById(R.id.wv1);
		
		wView.setBackgroundColor(Color.TRANSPARENT);
			
		WebSettings wSet = wView.getSettings();
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setSupportZoom(true);
		wSet.setBuiltInZoomControls(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		wSet.setDomStorageEnabled(true);
		wSet.setJavaScriptEnabled(true);
		
		wView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				MaterialWebViewActivity.this.setProgress(progress * 100);
			}
		});
		
		if(mFilePath.contains("http")){
			wView.loadUrl(mFilePath);	
		}
        else{
        	wView.loadUrl("file://" + mFilePath);
        }
	}
	   
	private void initPdfView(){
		// Keeps the path from its first "material" onward, so "/files/material/u1/a.pdf" gives
		// "material/u1/a.pdf". A path without "material" makes indexOf return -1, and substring
		// throws.
		String contentUriPath = mFilePath.substring(mFilePath.indexOf("material"));
	    Intent target = new Intent(Intent.ACTION_VIEW);
	    Uri uri = Uri.parse("content://" + mPackageName + "/" + contentUriPath);
	    target.setDataAndType(uri,"application/pdf");
	    // Keeps the outside viewer out of the back stack once the user leaves it.
	    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    // A chooser lets the user pick among PDF apps. When no app can take the intent,
	    // startActivity throws ActivityNotFoundException, which is caught below.
	    Intent intent = Intent.createChooser(target, "Open File");
		  
	    try 
	    {
	       startActivity(intent);
	    } 
	    catch (ActivityNotFoundException e) 
	    {
	    // Offer to install a PDF reader
			new AlertDialog.Builder(this).setMessage("No pdf file viewer was found in your device, download adobe reader from google play?")
			.setPositiveButton("yes",
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which) 
				{
			           Intent pdf_intent=new Intent();
			           // Opens the store page of a PDF reader.
			           pdf_intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
			           startActivity(pdf_intent);
				}
			})
			.setNegativeButton("no",
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int which) 
				{
				}
			}).show();
	   }	
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// Defaults to the generic message, so any error code other than server-died shows it.
		int strId = R.string.media_open_err;
		
		if(what == android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN)
		{
			strId = R.string.media_open_err;
		}
		else if(what == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED)
		{
			strId = R.string.media_open_server_die;
		}
		
		Toast.makeText(this, strId, Toast.LENGTH_LONG).show();
		
		// Returning true marks the error as handled, so the completion listener is not called
		// after it.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		System.out.println("onCompletion");
		
		// mVideoView is set only by initVideoView, so it is null for every other kind of material.
		if (mVideoView != null) 
		{
			// Rewinds to the start, then releases the player.
			mVideoView.seekTo(0);
			mVideoView.stopPlayback();
		}
		
		
	}
}
