/*
 * Fetches an online catalogue of question sets as XML in the background, keeps one process-wide
 * instance, and compares the catalogue with the sets installed locally. doInBackground downloads
 * the text into mDownloadDirectory, and formatKitList parses it into mAllEntries and posts a
 * notification if an installed set has a newer online version. onPostExecute then tells the
 * registered Handler; a Handler set after the download has finished is told straight away through
 * setHandler. refreshOnlineKit has to run after the download, since it reads mAllEntries to build
 * mEntries, the list served by getKitCount and getKitMetaByIndex.
 */
package com.fenvevel.mercury.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.chilkatsoft.CkXml;
import com.fenvevel.mercury.R;
import com.fenvevel.mercury.activity.QuestionSetMgrActivity;
import com.fenvevel.mercury.model.QuestionSetMeta;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BackgroundDownload extends AsyncTask<String, Integer, String>
{
	private Context mContext;
	private Handler mHandler;
	private ArrayList<QuestionSetMeta> mAllEntries;
	private ArrayList<QuestionSetMeta> mEntries;
	private String mDownloadDirectory = "";
	private boolean mNotified = false;
	private boolean mDownloaded = false;
	private boolean mDownloading = false;
	
	private static BackgroundDownload mInstance;
	
	private BackgroundDownload(Context context)
	{
		mContext = context;
	}
	
	/**
	 * An AsyncTask instance can execute only once, so this shared instance runs at most one
	 * download.
	 */
	public static BackgroundDownload getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new BackgroundDownload(context);
		}
		return mInstance;
	}
	
	public void setHandler(Handler handler)
	{
		mHandler = handler;
		
		// If the download finished while no handler was set, the new handler gets the pending
		// signal at once; mNotified stops setHandler from delivering it a second time.
		if(mDownloaded && !mNotified)
		{
			notifyHandler();
		}
	}
	
	public int getKitCount()
	{
		// Works only after refreshOnlineKit has created mEntries.
		return mEntries.size();
	}
	
	// keeps only online sets that are not installed locally with the same or a newer version
	public void refreshOnlineKit()
	{
		if(mEntries != null)
		{
			mEntries.clear();
		}
		else
		{
			mEntries = new ArrayList<QuestionSetMeta>();
		}
		
		ArrayList<QuestionSetMeta> localQSet = XmlUtil.GetAllQuestionSetMetas(mContext.getApplicationContext());
		
		for(int i = 0; i < mAllEntries.size(); i++)
		{
			QuestionSetMeta setMeta  = mAllEntries.get(i);
			int j = 0;
			for(; j < localQSet.size(); j++)
			{
				// A local set with the same id at the same or a higher version breaks early and
				// leaves j below the size, which drops the entry. Example: online id 3 v2 against
				// local id 3 v2 breaks, so it is dropped; against local id 3 v1 the loop runs to
				// the end and the entry is kept.
				if(localQSet.get(j).mQuestionSetId == setMeta.mQuestionSetId)
				{
					if(localQSet.get(j).mVersion >= setMeta.mVersion)
					{
						break;
					}
				}
			}
			if(j >= localQSet.size())
			{
				mEntries.add(setMeta);
			}				
		}
	}
	
	public QuestionSetMeta getKitMetaByIndex(int index)
	{
		// An index past the end returns a blank QuestionSetMeta instead of throwing.
		if(mEntries.size() <= index)
		{
			return new QuestionSetMeta();
		}
		else
		{
			return mEntries.get(index);
		}
	}
	
	public boolean isDownloading()
	{
		return mDownloading;
	}
	
	/**
	 * True only when the system download list activity resolves; on SDK levels below GINGERBREAD,
	 * or when the query throws, the result is false.
	 */
	public static boolean isDownloadManagerAvailable(Context context)
	{
	    try
	    {
		    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
		    {
		        Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		        intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
		        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		        
		        return list.size() > 0;
		    }
	    }
	    catch(Exception ex)
	    {	
	    	
	    }
	    return false;
	}
	
	@Override
	protected void onPreExecute()
	{
		// onPreExecute runs on the calling thread before execute returns, so isDownloading already
		// reports true straight after execute.
		mDownloading = true;
	}
	
	@Override
    protected String doInBackground(String... params)
	{
	    mDownloading = true;
	    // params[0] is the catalogue URL; the download has to finish before formatKitList, which
	    // parses mDownloadDirectory.
	    onlineKitListDownload(params[0]);
		formatKitList();
		return null;
    }
	
	@Override
	protected void onPostExecute(String result)
	{
		// onPostExecute runs on the UI thread, so the handler is told from there once parsing is
		// done.
		if(mHandler != null)
		{
			notifyHandler();
		}
		mDownloaded = true;
		mDownloading = false;
	}
	
	private void onlineKitListDownload(String urlSource)
	{
		// The list is replaced before the request is made; if the request fails,
		// mDownloadDirectory keeps its earlier text, which is empty on the first run.
		mAllEntries = new ArrayList<QuestionSetMeta>();
		try
		{
		    publishProgress(1);
		    DefaultHttpClient client = new DefaultHttpClient();
		    HttpGet httpGet = new HttpGet(urlSource);
		    HttpResponse httpResponse = client.execute(httpGet);
		    HttpEntity httpEntity = httpResponse.getEntity();
		    mDownloadDirectory = EntityUtils.toString(httpEntity);
		}
		catch(Exception ex)
		{	
			// The failure is recorded instead of being thrown, so doInBackground still goes on to
			// parsing.
			KesExceptionRecorder.record(ex.toString(),
					"BackgroundDownload", "onlineKitListDownload", 1);
		}
	}
	
	// parses the downloaded list and notifies when a local set has a newer online version
	private void formatKitList()
	{
		CkXml ckxml = new CkXml();
	    ckxml.LoadXml(mDownloadDirectory);
		// CkXml keeps a cursor: GetChild2 moves it down to a child and GetParent2 moves it back
		// up. Every move down is paired with a move up, so the next index is read from the same
		// parent, for example each set element in the root and then its ID and Version children.
		for(int i = 0; i <= ckxml.get_NumChildren() - 1; i++)
		{
			QuestionSetMeta descriptor = new QuestionSetMeta();
			ckxml.GetChild2(i);
			for(int j = 0; j <= ckxml.get_NumChildren() - 1; j++)
			{	
				ckxml.GetChild2(j);	
				// Each child element fills at most one field, chosen by its tag; tags that are not
				// recognised are ignored.
				setQuestionSetAttr(descriptor, ckxml);							
				ckxml.GetParent2();
			}
			mAllEntries.add(descriptor);
			ckxml.GetParent2();
		}
		
		ArrayList<QuestionSetMeta> localQSet = XmlUtil.GetAllQuestionSetMetas(mContext.getApplicationContext());
		
		for(int i = 0; i < mAllEntries.size(); i++)
		{
			QuestionSetMeta setMeta  = mAllEntries.get(i);
			int j = 0;
			for(; j < localQSet.size(); j++)
			{
				if(localQSet.get(j).mQuestionSetId == setMeta.mQuestionSetId)
				{
					// In this loop a break means that a local set with the same id has a lower
					// version than the online entry.
					if(localQSet.get(j).mVersion < setMeta.mVersion)
					{
						break;
					}
				}
			}
			// One match is enough: the notification is posted once and the rest of the list is not
			// checked. Example: local id 5 v1 against online id 5 v2 triggers it.
			if(j < localQSet.size())
			{	
				notifyNewVer();
				return;
			}				
		}
	}
	
	@SuppressLint("NewApi")
	private void notifyNewVer()
	{
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = mContext.getString(R.string.qset_newversion_available);
		String content = mContext.getString(R.string.qset_newversion_hint);

		Intent notificationIntent = new Intent(mContext, QuestionSetMgrActivity.class);
		// Tapping the notification opens QuestionSetMgrActivity, and setAutoCancel removes the
		// notice after the tap.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

		Notification notification = new NotificationCompat.Builder(mContext)
			 .setContentTitle(title)
			 .setContentText(content)
			 .setSmallIcon(R.drawable.ic_launcher)
			 .setWhen(System.currentTimeMillis())
			 .setDefaults(android.app.Notification.DEFAULT_SOUND)
			 .setContentIntent(contentIntent)
			 .setAutoCancel(true)
			 .build();

	    // Id 0 is fixed, so a later notice replaces an earlier one instead of adding a second.
	    notificationManager.notify(0, notification);
	}
	
	private void setQuestionSetAttr(QuestionSetMeta desc, CkXml xml)   
	{		
		if( xml.TagEquals("ID") )
		{
			// Integer.parseInt throws on non-numeric ID, Point or Version text, and nothing in the
			// parse loop catches it, so the exception leaves doInBackground.
			desc.mQuestionSetId = Integer.parseInt(xml.content());
		}
		else if( xml.TagEquals("KitName") )
		{
			desc.mQuestionSetName = xml.content();
		}
		else if( xml.TagEquals("FileName") )
		{
			desc.mFileName = xml.content();
		}
		else if( xml.TagEquals("Description") )
		{
			desc.mDescription = xml.content();
		}
		else if( xml.TagEquals("Url") )
		{
			desc.mUrl = xml.content();
		}
		else if( xml.TagEquals("Cover") )
		{
			desc.mCover = xml.content();
		}
		else if( xml.TagEquals("Point") )
		{
			desc.mPoint = Integer.parseInt(xml.content());
		}
		else if( xml.TagEquals("Version") )
		{
			desc.mVersion = Integer.parseInt(xml.content());
		}
	}
	
	private void notifyHandler()
	{
		// dispatchMessage calls the handler immediately on the current thread instead of queueing
		// the message; the empty message works only as a signal.
		Message msg = mHandler.obtainMessage();
		mHandler.dispatchMessage(msg);
		mNotified = true;
	}
}
