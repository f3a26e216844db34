/*
 * Tracks question set downloads run by DownloadManager and unpacks each finished archive into the
 * app's question set folder. Binding or starting the service creates the reference map and
 * registers the completion receiver, so one of them must come before addDownloadItem or the other
 * methods. addDownloadItem records each download's list position and set id. On completion the
 * receiver unzips Downloads/<setId>.zip, deletes it, drops the entry and broadcasts to
 * QuestionSetMgrActivity's receiver. cancelAllDownload and deleteDownloadByPos remove downloads
 * from DownloadManager and from the map.
 */
package com.fenvevel.mercury.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.activity.QuestionSetMgrActivity;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QuestionSetDownloadService extends Service {

	/**
	 * Download reference id to list item position; static, and replaced by an empty map on every
	 * bind or start.
	 */
	private static HashMap<Long, Integer> mMapViewDownRefId;
	private Context mContext;
	/**
	 * Set only in addDownloadItem, so the remove calls below need at least one item added first.
	 */
	private DownloadManager mDownload;
	/**
	 * Maps DownloadManager reference ids to the ids of the sets they download.
	 */
	private HashMap<Long, Integer> mQuestionSetIds = new HashMap<Long, Integer>();

	/**
	 * The service must be bound or started first, since the map is created there. Each download
	 * keeps its own qSetId.
	 */
	public void addDownloadItem(Context context, Long downloadRefID, Integer itemPos , int qSetId) {
		// The application context is kept so the receiver can still build toasts and strings
		// later.
		mContext = context.getApplicationContext();	
		
		mMapViewDownRefId.put(downloadRefID, itemPos);
		mQuestionSetIds.put(downloadRefID, qSetId);
		mDownload = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}


	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				Toast toast = Toast.makeText(context, mContext
						.getString(R.string.download_complete),
						Toast.LENGTH_LONG);
				toast.show();

				long referenceId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);

				/****Unpacking ZIP file****/
				try {
					String downloadSrcDirPath = Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_DOWNLOADS)
							.getAbsolutePath()
							+ File.separator; 
					String appRootDirPath = FileUtil
							.getQuestionSetPathRoot(getApplicationContext());

					// The archive is named after the set id that addDownloadItem recorded for this
					// download.
					File newFile = new File(downloadSrcDirPath+mQuestionSetIds.remove(referenceId)+".zip"); 
					
					// Unzips into the question set root; any failure, including a missing file,
					// ends in the failure toast and skips the delete.
					ZipUtil.unZipFile(newFile, appRootDirPath);
					newFile.delete();
					Toast.makeText(mContext, R.string.unpack_successed, Toast.LENGTH_SHORT).show();
				} catch (Exception ex) {					
					Toast.makeText(mContext, R.string.unpack_failed, Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
				}

				// Drops the finished id from the map so isDownloading reports only the remaining
				// items. Removing the download from DownloadManager deletes its file, so this
				// comes after unpacking.
				deleteMapRefId(referenceId);
								 
				// Resets the activity's clicked position to Integer.MAX_VALUE and sends that same
				// value as the "position" extra.
				QuestionSetMgrActivity.mOnClickedViewPos = Integer.MAX_VALUE;
				Intent broadCastIntent = new Intent("com.fenvevel.mercury.activity.QuestionSetMgrActivity.Receiver");
				broadCastIntent.putExtra("position", QuestionSetMgrActivity.mOnClickedViewPos);
				sendBroadcast(broadCastIntent);				
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// onBind and onStartCommand do the same setup, so whichever runs first creates the map and
		// registers the receiver.
		mMapViewDownRefId = new HashMap<Long, Integer>();
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);		
		registerReceiver(downloadReceiver, filter);
		return new MsgBinder();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onBind or onStartCommand.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mMapViewDownRefId = new HashMap<Long, Integer>();
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);		
		registerReceiver(downloadReceiver, filter);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Hands bound clients this service instance so they can call addDownloadItem and the query
	 * methods.
	 */
	public class MsgBinder extends Binder {
		public QuestionSetDownloadService getService() {
			return QuestionSetDownloadService.this;
		}
	}

	/**
	 * Copies the keys to an array first, so the map isn't iterated while downloads are removed,
	 * then clears it.
	 */
	public void cancelAllDownload() {
		Long[] refIds =new Long[mMapViewDownRefId.size()];
		refIds = mMapViewDownRefId.keySet().toArray(refIds);
		long refID;
		for (int i = 0; i < refIds.length; i++) {
			refID = refIds[i];
			mDownload.remove(refID);
		}
		mMapViewDownRefId.clear();
	}

	/**
	 * Removes the download from DownloadManager even if the id isn't tracked; the result says only
	 * whether the map held it.
	 */
	private boolean deleteMapRefId(long refId) {
		boolean ret = false;
		mDownload.remove(refId);
		if(mMapViewDownRefId.containsKey(refId)){
			mMapViewDownRefId.remove(refId);
			ret = true;
		}
		return ret;
	}

	/**
	 * Removes only the first download found for pos and returns at once, so the entry iterator is
	 * never used after the map changes.
	 */
	public boolean deleteDownloadByPos(int pos) {
		if (mMapViewDownRefId.containsValue(pos)) {
			for (Map.Entry<Long, Integer> entry : mMapViewDownRefId.entrySet()) {
			    if (entry.getValue() == pos ) {
				     Long refId = entry.getKey();
				     mDownload.remove(refId);
					mMapViewDownRefId.remove(refId);
					return true;
			    }
			}
		}
		return false;
	}

	public boolean isDownloading() {
		// The map is null until the service is bound or started, which reads as no downloads.
		if (mMapViewDownRefId != null && mMapViewDownRefId.size()>0) return true;
		return false;
	}	

	public boolean isDownloading(int pos) {
		if (mMapViewDownRefId == null) return false;
		if(mMapViewDownRefId.containsValue(pos)) return true;
		return false;
	}

}
