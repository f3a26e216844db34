/*
 * Shared base for the question screens: it sets up a window with a custom header, keeps the
 * current question, test and audio player, and builds the bottom control bar with share, bookmark,
 * audio, note and previous/next buttons. Subclasses set their own content view and containers,
 * then call initialization, which runs the hook methods in a fixed order so data and buttons exist
 * before views are filled. Bookmark and note icons reflect the BookmarkSet store and the
 * question's saved note, and the bookmark button changes the store after a confirm dialog. Banner
 * ads are added on request, chosen by a platform number in resources, and the AdMob view is
 * released in onDestroy.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.Test;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.AudioPlayer;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class KesTestBaseActivity extends Activity {
    protected Question mCurrentQuestion;    
    protected ImageButton mExitButton;
    protected ImageButton mSubmitButton;
    protected ImageButton mNextQuestionButton;
    protected ImageButton mShareButton;
    protected ImageButton mAudioButton; 
    protected ImageButton mNoteButton;    
    protected ImageButton mPreQuestionButton;
    protected ImageButton mBookmarkButton;
    protected TextView mTitleText;
    protected LinearLayout mSubjectLayout;
    protected LinearLayout mContainView;
    protected LinearLayout mControlLayout;   
    /**
     * Holds this activity so anonymous listeners can pass it as a Context and call its methods.
     */
    public Activity thisActivity;
    protected AdView adView; //admob
    protected Test mTest;
    protected AudioPlayer mAudioPlayer;
    /**
     * Ad sizes are in density-independent pixels; addAd and canFit convert them to screen pixels.
     */
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    private static final int MSG_TOAST = 1;
    private static final int MSG_ACTION_CALLBACK = 2;
    private static final int MSG_CANCEL_NOTIFY = 3;
    
	static {
		// Loads the native library once, when this class is first used, before any screen built on
		// it is created.
		System.loadLibrary("chilkatxml");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The custom title must be requested before any content view is set, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
        setContentView(R.layout.kes_base);
        // Puts the header layout into the title area. The header buttons found later in
        // initHeaderButton live there, so they survive subclasses replacing the content view.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.kes_base_header);
        thisActivity = this;
        
        // The control bar is created here but left empty; initControlBar fills it and subclasses
        // decide where it is attached.
        mControlLayout = new LinearLayout(this);
        mControlLayout.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * Order matters. Header views come first, then data so mCurrentQuestion is set, then the
     * control bar so the buttons exist, then listeners in initActivity. initView runs last because
     * it reads the question and the button fields.
     */
    public void initialization() {
    	initHeaderButton();
    	initData();
    	initControlBar();
    	initActivity();
    	initView();
    }
    
    public void initData() {}
    
    public void initActivity() {}
    
    public void initView() {}
    
    protected void beginPlaying() {
        if (mAudioPlayer != null) {
            mAudioPlayer.play();
        }        
    }
    
    protected void stopPlaying() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }        
    }
    
    @Override
    protected void onDestroy() {
        // Stops audio and frees the ad view before the activity goes away, so neither keeps
        // running.
        stopPlaying();
        delAd();
        super.onDestroy();
       
    }
    
    public boolean onFinished() {
        return true;
    }
    
    /**
     * Requires mSubjectLayout, mContainView and mCurrentQuestion to be set. Both containers are
     * emptied so a new question never stacks on the old one.
     */
    public void initBaseViewContent() {
        mSubjectLayout.removeAllViews();
        mContainView.removeAllViews();
        mSubjectLayout.addView(mCurrentQuestion.getQuestionSubjectView(thisActivity, Question.SHOW_CORRECT_ANSWER_OFF));
        
        // Updates the bottom buttons to match the question just placed.
        setQuestionSpecRes();
    }
    
    public void initHeaderButton(){    
        mExitButton = (ImageButton) findViewById(R.id.header_back_button); 
        mSubmitButton = (ImageButton) findViewById(R.id.header_submit_button);
        mTitleText = (TextView) findViewById(R.id.headtitle_textview);
     
        mExitButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Closes the screen and replaces the default transition with a slide to the right.
                finish();
                thisActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);             
            }
        });
    }
    
    /**
     * Each call makes new buttons and listeners and replaces the earlier fields, so it should run
     * once per control bar.
     */
    public void createBottomButtons() {
        mShareButton = new ImageButton(this);
        mShareButton.setBackgroundResource(R.drawable.bottom_share);
        
        mBookmarkButton = new ImageButton(this);
        mBookmarkButton.setBackgroundResource(R.drawable.bottom_unbookmark);
        
        mAudioButton = new ImageButton(this);
        mAudioButton.setBackgroundResource(R.drawable.bottom_audio);
        
        mNoteButton = new ImageButton(this);
        mNoteButton.setBackgroundResource(R.drawable.bottom_note);
        
        mPreQuestionButton = new ImageButton(this);
        mPreQuestionButton.setBackgroundResource(R.drawable.bottom_privious);
        
        mNextQuestionButton = new ImageButton(this);
        mNextQuestionButton.setBackgroundResource(R.drawable.bottom_next);
        
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkSet bookmarkSet = BookmarkSet.getInstance(getApplicationContext());
                // Membership is checked by question and set id, and the dialog then offers
                // removing or adding to match.
                if (bookmarkSet.isContain(mCurrentQuestion, mTest.getQuestionSetId())) {
                    // The no label sits on the positive button and does nothing. The store is
                    // changed only from the yes label on the negative button.
                    Dialog dialog = new AlertDialog.Builder(thisActivity)
                    .setMessage(R.string.remove_question_from_bookmark_confirm)
                    .setPositiveButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            
                        }
                    })
                    .setNegativeButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            unBookmarkQuestion();
                            // The icon is switched right after the store change so it matches
                            // without reloading the question.
                            mBookmarkButton.setBackgroundResource(R.drawable.bottom_unbookmark);
                        }
                    })
                  .show();       
                  dialog.setCanceledOnTouchOutside(true);
                } else {
                    Dialog dialog = new AlertDialog.Builder(thisActivity)
                    .setMessage(R.string.add_question_to_bookmark_confirm)
                    .setPositiveButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                          
                        }
                    })
                    .setNegativeButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            bookmarkQuestion();
                            mBookmarkButton.setBackgroundResource(R.drawable.bottom_bookmark);
                        }
                    })
                  .show();       
                  dialog.setCanceledOnTouchOutside(true);
                }               
            }
            
        });
        
        mShareButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			// The shared text is the subject, a "\n\r" break, then the options, sent as plain
    			// text through the system chooser.
    			String shareBody = mCurrentQuestion.getQuestionSubject()+"\n\r";
    		    shareBody = shareBody + mCurrentQuestion.getQuestionOptions();
    		    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    		    sharingIntent.setType("text/plain");
    		    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"I have a question for you");
    		    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
    		    startActivity(Intent.createChooser(sharingIntent,"Share via"));
    		}
    	});
    }
    
    public void initControlBar(){
        if (mControlLayout != null) {
            // Weight 1 on every button splits the bar width evenly across the six buttons.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
            
            createBottomButtons();          
            mControlLayout.addView(mPreQuestionButton, layoutParam);
            mControlLayout.addView(mShareButton, layoutParam);
            mControlLayout.addView(mAudioButton, layoutParam);
            mControlLayout.addView(mBookmarkButton, layoutParam);
            mControlLayout.addView(mNoteButton, layoutParam);
            mControlLayout.addView(mNextQuestionButton, layoutParam);

            mControlLayout.setBackgroundColor(Color.TRANSPARENT);         
        }
    }
    
    protected void setQuestionSpecRes() {
        // The audio button shows only when the question has audio paths. The null checks allow
        // screens that never created the buttons.
        if ((mCurrentQuestion.getAudioPaths() != null) && (mAudioButton != null)) {
            mAudioButton.setVisibility(View.VISIBLE);
        } else if (mAudioButton != null) {
            mAudioButton.setVisibility(View.GONE);
        }
        
        // Bookmark and note icons need the set id from mTest, so without a test they keep their
        // last look.
        if (mTest != null) {
            if (mBookmarkButton != null) {
                BookmarkSet bookmarkSet = BookmarkSet.getInstance(getApplicationContext());
                if (bookmarkSet.isContain(mCurrentQuestion, mTest.getQuestionSetId())) {
                    mBookmarkButton.setBackgroundResource(R.drawable.bottom_bookmark);
                } else {
                    mBookmarkButton.setBackgroundResource(R.drawable.bottom_unbookmark);
                }
            }
            
            if (mNoteButton != null) {
                Context context = thisActivity.getApplicationContext();
                QuestionNote qNote = mCurrentQuestion.getQuestionNote(context, mTest.getQuestionSetId());
                
                // A note counts as present only when it exists, has a non-zero id and has
                // non-empty text.
                if ((qNote == null) || (qNote.mId == 0) || (qNote.mContent.length() <= 0) ) {
                    mNoteButton.setBackgroundResource(R.drawable.bottom_note);
                } else {
                    mNoteButton.setBackgroundResource(R.drawable.bottom_note_exist);
                }
            }
        }        
    }
    
    public void bookmarkQuestion(){
        BookmarkSet bookmarkSet = BookmarkSet.getInstance(getApplicationContext());
        // Keyed by the current question and the test's set id, so mTest and mCurrentQuestion must
        // both be set.
        bookmarkSet.addBookmark(mCurrentQuestion, mTest.getQuestionSetId());
    }
    
    public void unBookmarkQuestion(){
        BookmarkSet bookmarkSet = BookmarkSet.getInstance(getApplicationContext());
        bookmarkSet.delBookmark(mCurrentQuestion, mTest.getQuestionSetId());
    }
    
    protected void addAd() {  
    	// The resource must hold an integer, or parseInt throws NumberFormatException. The value 3
    	// picks the MM banner, 1 picks the AdMob banner, and any other number adds no ad.
    	int adFlag = Integer.parseInt(thisActivity.getResources().getString(R.string.ad_platform)); 
       
        RelativeLayout controlView = (RelativeLayout) findViewById(R.id.controlView);
        switch (adFlag)
        {
            case 3:
            	
                ///////////// add MM ad - banner ad /////////////////////
                MMAdView mmAdView = new MMAdView(this);
                
                String adId = APPSettings.getInstance(getApplicationContext()).getAdUnitId();
     
                mmAdView.setApid(adId);
                MMRequest request = new MMRequest();
                request.setAge( "car" );
                
                mmAdView.setMMRequest(request);  
                mmAdView.setId(MMSDK.getDefaultAdId());
                
                // Picks the widest size the screen can hold: 728x90 if it fits, else 480x60, else
                // this 320x50 default.
                int adWidth =  BANNER_AD_WIDTH;
                int adHeight = BANNER_AD_HEIGHT;
                
                //check ad size based on screen size
                if (canFit(IAB_LEADERBOARD_WIDTH)) {
                    adWidth = IAB_LEADERBOARD_WIDTH;
                    adHeight = IAB_LEADERBOARD_HEIGHT;
                } else if (canFit(MED_BANNER_WIDTH)) {
                    adWidth = MED_BANNER_WIDTH;
                    adHeight = MED_BANNER_HEIGHT;
                }         

                mmAdView.setWidth(adWidth);
                mmAdView.setHeight(adHeight);
                
                // The ad view gets its size in dp, but the layout params need pixels. For example,
                // 320 dp at density 2.0 gives 640 px.
                int adWidthPixel =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics() );
                int adHeightPixel =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, getResources().getDisplayMetrics());
                
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidthPixel, adHeightPixel);
                // The banner is placed at the top of controlView and centred horizontally.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                
                mmAdView.setLayoutParams(layoutParams);
                controlView.addView(mmAdView); 
                mmAdView.getAd(); 
            	break;
            case 1:
            	this.adView = new AdView(this);
                String admobUnitId = APPSettings.getInstance(getApplicationContext()).getAdUnitId();
                this.adView.setAdUnitId(admobUnitId);
                this.adView.setAdSize(AdSize.BANNER);
                 controlView.addView(this.adView);
                 // The emulator and the one listed device are marked as test devices, which
                 // receive test ads.
                 AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("4A87B8D0E87234E0A87E7E8294373077").build();
                 this.adView.loadAd(adRequest);                	
                break;
            default:
            	break;
        }  
    }
    
    protected void delAd() {
        // Only the AdMob view held in adView is released here.
        if (adView != null) {
        	adView.destroy();
        }
    } 
    
    protected boolean canFit(int adWidth) {
        // Converts the dp width to pixels for this screen and compares it with the screen width.
        // For example, at density 2.0 on a 1080 px wide screen, 728 dp is 1456 px and fails, while
        // 480 dp is 960 px and fits.
        int adWidthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics() );
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (metrics.widthPixels >= adWidthPixel);
    }
    
}
