/*
 * Manages question sets on two tabs: local sets read from storage, which can be ticked and
 * deleted, and an online kit list held by the BackgroundDownload singleton. Tapping an online row
 * opens a dialog that either queues a system DownloadManager request and registers it with the
 * bound QuestionSetDownloadService, or cancels the download the service already tracks for that
 * row. The online list is bound only once BackgroundDownload posts to the static ListHandler, or
 * at once if an earlier instance already saw it filled. A broadcast carrying a row position resets
 * that row's spinner and reloads both lists. mOnClickedViewPos carries the tapped row from the tap
 * into the dialogs, and Integer.MAX_VALUE means no row is pending.
 */
package com.fenvevel.mercury.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.LocalQuestionSetMgrAdapter;
import com.fenvevel.mercury.adapter.OnlineKitsAdapter;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.service.QuestionSetDownloadService;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.BackgroundDownload;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;

public class QuestionSetMgrActivity extends KesTestBaseActivity {
	/**
	 * Row position of the online kit picked for the open dialog. It is static, so it is shared by
	 * all instances. It is reset to Integer.MAX_VALUE when the download dialog is declined or the
	 * cancel dialog has been shown.
	 */
	public static int mOnClickedViewPos = Integer.MAX_VALUE;
	/**
	 * Positions of the ticked local rows, in the order they were ticked; the click listener
	 * toggles them, so each position is stored at most once.
	 */
	private ArrayList<Integer> mQSetSelected;
	/**
	 * Static, so it and its isFilled flag outlive one activity instance. Once the online list has
	 * been filled, a later instance binds the adapter at once; until then each instance waits with
	 * a handler of its own.
	 */
	private static ListHandler mHandler;
	private ListView mLocalListView;
	/**
	 * Index-aligned with the local adapter's rows, so each value in mQSetSelected indexes straight
	 * into this list.
	 */
	private ArrayList<QuestionSetMeta> mQuestionSetMetas;
	private Button mDelButton;
	/**
	 * Shared instance obtained through the application context; it holds the online kits, and a
	 * row position doubles as the kit index.
	 */
	private BackgroundDownload mDownload;
	private ImageView mLoadImage;
    private OnlineKitsAdapter mOnlineKitsAdapter;
    private ListView mOnlineListView;
    private MsgReceiver msgReceiver;

	/**
	 * Null until onServiceConnected has run, since binding completes asynchronously after
	 * bindService.
	 */
	private QuestionSetDownloadService mDownloadService;
	/**
	 * The same connection object is passed to bindService in initData and to unbindService in
	 * onDestroy, so they must stay paired.
	 */
	ServiceConnection conn = new ServiceConnection() {
 
        @Override
        public void onServiceDisconnected(ComponentName name) {
 
        }
 
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds for the local service's own binder type, which is what initData
            // binds to.
            mDownloadService = ((QuestionSetDownloadService.MsgBinder)service).getService();
            }
	};
	
	@SuppressLint("HandlerLeak")
	private class ListHandler extends Handler {
		public boolean isFilled = false;
		@Override
		public void handleMessage(Message msg) {
			bindListAdapter();
			isFilled = true;
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionset_mgr);
        mQSetSelected = new ArrayList<Integer>();

        // setup() has to run before addTab. Both tab indicators are inflated from the same layout
        // and differ only in their label text.
        TabHost tabHost=(TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        //为TabHost添加标签
        //新建一个newTabSpec
        RelativeLayout tabStyle1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhost_qsetmgr, null);
        TextView text1 = (TextView) tabStyle1.findViewById(R.id.tab_label);
        text1.setText(R.string.local);
        RelativeLayout tabStyle2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabhost_qsetmgr, null);
        TextView text2 = (TextView) tabStyle2.findViewById(R.id.tab_label);
        text2.setText(R.string.online);
        tabHost.addTab(tabHost.newTabSpec("tab1")
                .setIndicator(tabStyle1)
                .setContent(R.id.view1));
        tabHost.addTab(tabHost.newTabSpec("tab2")
                .setIndicator(tabStyle2)
                .setContent(R.id.view2));

        this.initialization();
        this.bindData();  //绑定数据
        // Hides the submit and audio controls that the base activity provides, since this screen
        // does not use them.
        mSubmitButton.setVisibility(View.INVISIBLE);
        mAudioButton.setVisibility(View.GONE);
		mTitleText.setText(R.string.qsetmgr_activity_title);
    }
	
	@Override
	public void onStart() {
		// A new receiver is registered on every start and unregistered in onStop, so completion
		// broadcasts are only acted on while the activity is visible.
		msgReceiver = new MsgReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fenvevel.mercury.activity.QuestionSetMgrActivity.Receiver");
		this.registerReceiver(msgReceiver, intentFilter);
	    super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		this.unregisterReceiver(msgReceiver);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		unbindService(conn);
		super.onDestroy();
	}
	@Override
	public void initData() {
		Intent intent = new Intent(QuestionSetMgrActivity.this, QuestionSetDownloadService.class);
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	@Override
	public void initActivity() {
        mLocalListView = (ListView) findViewById(R.id.list_local_questionsets);
        mOnlineListView = (ListView) findViewById(R.id.list_online_questionsets);
        mDelButton = (Button) findViewById(R.id.bt_delete);
        mLoadImage = (ImageView)findViewById(R.id.loadImage);
        
        mQuestionSetMetas = XmlUtil.GetAllQuestionSetMetas(this.getApplicationContext());
        LocalQuestionSetMgrAdapter adapter = new LocalQuestionSetMgrAdapter(this, mQuestionSetMetas, R.drawable.default_book);
        mLocalListView.setAdapter(adapter);
        mLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                if (mQSetSelected.contains(position)) {
                	// remove(int) removes by index, not by value, so the value's index is looked
                	// up first. For example, with [3, 0], tapping row 0 finds index 1 and leaves
                	// [3].
                	int index = mQSetSelected.indexOf(position);
                	mQSetSelected.remove(index);
                	checkBox.setChecked(false);
                }
                else {
                	mQSetSelected.add(position);
                	checkBox.setChecked(true);
                }
            }
        });
       
        // After confirmation, the directory named by each ticked set's id is deleted under the
        // question-set root: for root R and id 12, that is R/12. With nothing ticked, the loop
        // runs zero times, but the toast and the refresh still happen.
        mDelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(QuestionSetMgrActivity.this);
				builder.setMessage(R.string.delete_all_questionset_confirm);
				builder.setTitle(R.string.reminder);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Deletion has to run before refreshQSetListView, which reloads
                    	// mQuestionSetMetas and clears the selection, because the stored positions
                    	// refer to the list as it was when rows were ticked.
                    	for (int i = 0; i < mQSetSelected.size(); i++) {
                    		String questionSetPath = FileUtil.getQuestionSetPathRoot(QuestionSetMgrActivity.this);
                    		questionSetPath = questionSetPath + File.separator;
                    		FileUtil.deleteDirectory(questionSetPath + mQuestionSetMetas
                    				.get(mQSetSelected.get(i)).mQuestionSetId);
                    	}
                    	Toast toast = Toast.makeText(QuestionSetMgrActivity.this, 
                    			R.string.qset_delete_successed, Toast.LENGTH_LONG);
                    	toast.show();
                    	refreshQSetListView();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
			}
		});
        
        mOnlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// While the online list is still being fetched, taps on online rows are ignored.
            	if (mDownload.isDownloading()) {
            		return;
            	}
            	// Stored in the static field so the download dialog's Yes handler can find the kit
            	// when it runs later.
            	mOnClickedViewPos = position;
            	// The service is queried by row position. A row with no running download gets the
            	// download prompt; a row with one gets the cancel prompt.
            	if (!mDownloadService.isDownloading(mOnClickedViewPos)) {
                	Dialog downDialog = createDownDialog();
                	downDialog.setCanceledOnTouchOutside(false);
                	downDialog.show();
            	}
            	else {
            		Dialog cancelDownDialog = createCancelDownDialog();
            		cancelDownDialog.setCanceledOnTouchOutside(false);
            		cancelDownDialog.show();
            		// Safe to reset here because createCancelDownDialog has already copied the
            		// position into its own final local.
            		mOnClickedViewPos = Integer.MAX_VALUE;
            	}
            }
        });
	}

	private void bindData() {
        // Spins the loading image until bindListAdapter cancels the animation and hides the image.
        Animation ani = AnimationUtils.loadAnimation(this,R.anim.progress_large);
        ani.setDuration(800);
        mLoadImage.startAnimation(ani);
        
		// Reusing the static handler keeps isFilled from an earlier instance. If it is still
		// false, a new handler for this instance binds the list when BackgroundDownload posts to it.
		if (mHandler == null || !mHandler.isFilled) {
			mHandler = new ListHandler();
		}
		// Obtained before the check so that bindListAdapter, which uses mDownload, works on either
		// branch.
		mDownload = BackgroundDownload.getInstance(this.getApplicationContext());
		if (!mHandler.isFilled) {
			mDownload.setHandler(mHandler);
		}
		else {
			this.bindListAdapter();
		}
	}
	 
	private void bindListAdapter() {
		// Reloads the kit list before the adapter is built, because the adapter reads its rows
		// from mDownload. Afterwards the loader is stopped and hidden, and startService keeps the
		// download service running apart from the binding.
		mDownload.refreshOnlineKit();
        mOnlineKitsAdapter = new OnlineKitsAdapter(this, mDownload);
        mOnlineListView.setAdapter(mOnlineKitsAdapter);
        if (mLoadImage != null) {
        	Animation a = mLoadImage.getAnimation();
    		if (a != null) {
    			a.cancel();
    		}
        	mLoadImage.setVisibility(View.GONE);
        	mLoadImage.setImageResource(R.color.transparent);
        }
        Intent i = new Intent(this, QuestionSetDownloadService.class);
        startService(i);
	}
	
	/**
	 * Child views exist only for the visible rows, counted from the first visible one. getChildAt
	 * gives null when the row is not shown, and then nothing changes.
	 */
	private void setListItemDownloading(int position, boolean downLoading) {
		if (mOnlineListView != null) {
			// Converts the list position to a child index. For example, with the first visible
			// position at 5, position 7 is child 2.
			View contentView = mOnlineListView.getChildAt(position - mOnlineListView.getFirstVisiblePosition());
			if (contentView != null) {
				ImageView coverImage = (ImageView) contentView.findViewById(R.id.directory_set_cover);
				if (coverImage != null) {
					// Downloading shows an animated spinner in place of the cover; otherwise any
					// animation is cancelled and the default icon is restored.
					if (downLoading) {
						Animation ani = AnimationUtils.loadAnimation(this,R.anim.progress_large);
						if (ani != null) {
        					ani.setDuration(800);
        					coverImage.setImageResource(android.R.color.transparent);
        					coverImage.setBackgroundResource(R.drawable.spinner_black_76);
        					coverImage.startAnimation(ani);
						}
					}
					else {
						if (coverImage.getAnimation() != null) {
							coverImage.getAnimation().cancel();
						}
						coverImage.setBackgroundResource(R.drawable.question_set_default_icon);
					}
				}
			}
		}

	}
	@SuppressLint("InlinedApi")
	private Dialog createDownDialog() {
		return new AlertDialog.Builder(this)
			.setMessage("download " + mDownload.getKitMetaByIndex(mOnClickedViewPos).mQuestionSetName + "?")
			.setPositiveButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					QuestionSetMeta questionSet= mDownload.getKitMetaByIndex(mOnClickedViewPos);
	            	
					//download file is saved to the public Downloads directory
            		File fileToDownload = new File( Environment.getExternalStoragePublicDirectory(
            				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + questionSet.mQuestionSetId + ".zip");
        			if (BackgroundDownload.isDownloadManagerAvailable(QuestionSetMgrActivity.this)) {
            			// Any earlier file at that path is removed before the request targets the
            			// same name.
            			if (fileToDownload.exists()) {
            				fileToDownload.delete();
            			}
            		    // System DownloadManager
            		    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(questionSet.mUrl));
            		    request.setDescription("Kit " + questionSet.mQuestionSetName);
            		    request.setTitle("Kit " + questionSet.mQuestionSetName);
            		    // The media-scan and notification calls only exist from API level 11, so
            		    // they are applied only on those versions.
            		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
            		        request.allowScanningByMediaScanner();
            		        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
            		    }  
            		    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, questionSet.mQuestionSetId + ".zip");
            		    
            		    // Wi-Fi is always allowed. Mobile is OR-ed in unless the wifi-only setting
            		    // is on, which gives NETWORK_WIFI | NETWORK_MOBILE.
            		    int networkTypes = DownloadManager.Request.NETWORK_WIFI; 
            			if (!APPSettings.getInstance(QuestionSetMgrActivity.this.getApplicationContext()).getWifiOnly()) {
            				networkTypes |= DownloadManager.Request.NETWORK_MOBILE;
            			}
            		    request.setAllowedNetworkTypes(networkTypes);
            			boolean roaming = APPSettings.getInstance(QuestionSetMgrActivity.this.getApplicationContext()).getRoamingEnable();
            			request.setAllowedOverRoaming(roaming);
            		    DownloadManager manager = (DownloadManager) QuestionSetMgrActivity.this.getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
            		    // enqueue returns the DownloadManager id, which the service records
            		    // together with the row position and the set id.
            		    long downloadRefID = manager.enqueue(request);
						mDownloadService.addDownloadItem(QuestionSetMgrActivity.this, 
								downloadRefID, mOnClickedViewPos, 
								mDownload.getKitMetaByIndex(mOnClickedViewPos).mQuestionSetId);
						
						setListItemDownloading(mOnClickedViewPos, true);
            		}
            		else {
            			// Shown instead of downloading when BackgroundDownload reports that
            			// DownloadManager is unavailable.
            			Toast toast = Toast.makeText(QuestionSetMgrActivity.this, R.string.android_ver_tip, Toast.LENGTH_LONG);
            			toast.show();
            		}
				}
			})
			.setNegativeButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining clears the pending row so a later tap starts afresh.
					mOnClickedViewPos = Integer.MAX_VALUE;
				}
			})
			.create();
	}
	private Dialog createCancelDownDialog() {
		// The tapped row, kept for Yes: mOnClickedViewPos is reset once this dialog is shown.
		final int position = mOnClickedViewPos;
		return new AlertDialog.Builder(this)
			.setMessage("Cancel download " + mDownload.getKitMetaByIndex(mOnClickedViewPos).mQuestionSetName + "?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row's spinner is cleared only when the service reports that it removed a
					// download for that position.
					if (mDownloadService.deleteDownloadByPos(position)) {
						setListItemDownloading(position, false);
					}
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mOnClickedViewPos has already been reset after this dialog was shown, so
					// this only resets it again.
					mOnClickedViewPos = Integer.MAX_VALUE;
				}
			})
			.create();
	}
 
	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			 // A broadcast without a "position" extra falls back to row 0.
			 int pos = intent.getIntExtra("position", 0);
			 setListItemDownloading(pos , false);
			 // Reloads both lists after the row's spinner has been cleared.
			 refreshQSetListView();
		}
	}

    /**
     * Reloads local sets from storage and the online kit list, then tells both adapters to redraw.
     * Adapters that are not set yet are skipped. Ticked positions referred to the old list, and
     * the rows are redrawn unticked, so the selection is cleared.
     */
    private void refreshQSetListView() {
		mQuestionSetMetas = XmlUtil.GetAllQuestionSetMetas(this.getApplicationContext());
		mQSetSelected.clear();
    	// Reloads the kit list so the online adapter, which reads from mDownload, redraws the
    	// current kits.
    	mDownload.refreshOnlineKit();
        LocalQuestionSetMgrAdapter adapter = (LocalQuestionSetMgrAdapter) 
        		mLocalListView.getAdapter();
        if (adapter != null) {
        	adapter.resetItems(mQuestionSetMetas);
        	adapter.notifyDataSetChanged();
        }
        BaseAdapter adapterOnline = (BaseAdapter) mOnlineListView.getAdapter();
        if (adapterOnline != null) {
        	adapterOnline.notifyDataSetChanged();
        }
    }
}
