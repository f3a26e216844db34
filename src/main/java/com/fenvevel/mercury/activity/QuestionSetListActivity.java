/*
 * Shows the available question sets in a grid and opens the activity for the chosen mode once the
 * selected set has been loaded. The mode comes from the "MODE" intent extra; practice mode is
 * further split by the random or sequence setting. Loading runs on a worker thread, and every UI
 * change goes back through a Handler keyed on msg.arg1: 3 locks the grid and shows the spinner, 2
 * hides it, unlocks the grid and starts mIntent, and 1 updates progress. The submit button is
 * reused to open the settings screen.
 */
package com.fenvevel.mercury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.QuestionSetListAdapter;
import com.fenvevel.mercury.model.Mock;
import com.fenvevel.mercury.model.Practice;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.XmlUtil;

import java.util.ArrayList;

public class QuestionSetListActivity extends KesTestBaseActivity {

	/**
	 * Compared with the "MODE" extra; because mMode starts at 0, a missing extra makes the screen
	 * behave in mock mode.
	 */
	public static int MOCKMODE = 0;
	public static int PRACTICEMODE = 1;
	public static int FLASHCARDMODE = 2;
	private ProgressBar mProgressBar;
	private int mProgressStatus = 0;
	private Handler mHandler;
	private GridView mKitGridView;
	/**
	 * Filled on the worker thread and read by the handler's case 2, which runs only after the
	 * worker has finished assigning it.
	 */
	private Intent mIntent;
	private int mSelectItem = Integer.MAX_VALUE;
	private RelativeLayout mProgressBarLayout;
	private int mMode;
	private TextView mTipsText;
	private String mPracticeMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionset_list);
		mKitGridView = (GridView) findViewById(R.id.gridview_kit_list);
		mProgressBarLayout = (RelativeLayout) findViewById(R.id.progressbar_layout);
		mTipsText = (TextView) findViewById(R.id.tips);
		initialization();
		initView();
		mSubmitButton.setVisibility(View.INVISIBLE);
		mAudioButton.setVisibility(View.INVISIBLE);
		mTitleText.setText(R.string.qsetlist_activity_title);
	}

	@Override
	public void initData() {
		// get Intent
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("MODE")) {
			mMode = bundle.getInt("MODE");
		}

		// A Handler built without a Looper binds to the creating thread's looper, so handleMessage
		// runs where the views can be touched.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					mProgressBar.setProgress(mProgressStatus);
					break;
				case 2:
					mProgressBar.setVisibility(View.INVISIBLE);
					mKitGridView.setClickable(true);
					mKitGridView.setEnabled(true);
					startActivity(mIntent);
					break;
				case 3:
					mKitGridView.setClickable(false);
					mKitGridView.setEnabled(false);
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	@Override
	public void initView() {

		mProgressBar = new ProgressBar(thisActivity, null,
				android.R.attr.progressBarStyleLarge);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mProgressBarLayout.addView(mProgressBar);

		// Grid positions follow this list, and the clicked position is passed straight to
		// assignQuestionSet as the set index.
		ArrayList<QuestionSetMeta> questionSetMetas = XmlUtil.GetAllQuestionSetMetas(getApplicationContext());
		mKitGridView.setAdapter(new QuestionSetListAdapter(this,
				questionSetMetas, R.drawable.default_book));
		mKitGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// The grid is locked at once, before message 3 is handled, to hold off a
						// second tap while the set loads.
						mKitGridView.setClickable(false);
						mSelectItem = position;
						Message msgMessage = new Message();
						msgMessage.arg1 = 3;
						mHandler.sendMessage(msgMessage);

						// Load the selected question set off the UI thread
						new Thread(new Runnable() {
							@Override
							public void run() {

								mIntent = new Intent();
								// The practice mode is read on each tap, so a change made in
								// SettingActivity applies without reopening this screen.
								mPracticeMode = APPSettings.getInstance(thisActivity).getPracticeMode();
								if (mMode == MOCKMODE) {
									Mock.getInstance().assignQuestionSet(
											mSelectItem,
											QuestionSetListActivity.this);
									mIntent.setClass(
											QuestionSetListActivity.this,
											TestActivity.class);
								} else if (mMode == PRACTICEMODE && mPracticeMode.equals("random")) {
									Practice.getInstance().assignQuestionSet(
											mSelectItem,
											QuestionSetListActivity.this);
									mIntent.setClass(
											QuestionSetListActivity.this,
											PracticeActivity.class);
								} else if  (mMode == PRACTICEMODE && mPracticeMode.equals("sequence")) {
									Practice.getInstance().assignQuestionSet(
											mSelectItem,
											QuestionSetListActivity.this);
									mIntent.setClass(
											QuestionSetListActivity.this,
											SequencialPracticeActivity.class);
								} else if (mMode == FLASHCARDMODE) {
									// Flash-card mode loads its set into the same Practice
									// singleton that both practice activities use.
									Practice.getInstance().assignQuestionSet(
											mSelectItem,
											QuestionSetListActivity.this);
									mIntent.setClass(
											QuestionSetListActivity.this,
											FlashCardActivity.class);
								}
								mProgressStatus = Integer.MAX_VALUE;

								Message msgMessage = new Message();
								msgMessage.arg1 = 2;
								mHandler.sendMessage(msgMessage);
							}
						}).start();

					}
				});

		// The tip text follows the same three mode values that decide which activity opens.
		if (mMode == PRACTICEMODE) {
			mTipsText.setText(R.string.practise_tips);
		} else if (mMode == MOCKMODE) {
			mTipsText.setText(R.string.test_tips);
		} else if (mMode == FLASHCARDMODE) {
			mTipsText.setText(R.string.flashcard_tips);
		}
		
		// Submit acts as a shortcut to SettingActivity, where the practice order used above is
		// chosen.
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
			}
			
			
		});
	}
}
