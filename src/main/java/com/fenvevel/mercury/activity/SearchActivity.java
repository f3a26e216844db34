/*
 * Searches questions by keyword within one chosen question set. The spinner lists set names in the
 * order the metas are read from storage. On search, the selected name is mapped back to a set id,
 * a SearchListAdapter is built for that keyword and id, and the number of results is shown.
 * Tapping a result opens SingleQuestionActivity for that question. A blank keyword only shows a
 * prompt.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.SearchListAdapter;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.util.XmlUtil;

import java.util.ArrayList;

public class SearchActivity extends KesTestBaseActivity{
	
	private EditText mKeywordForSearchEdit; 
	private ImageButton mSearchButton;	
	private ListView mSearchList;
	private Spinner mSetSpinner;
	private TextView mSearchResultPromptText;
	/**
	 * Read in init; the search handler uses it to turn the spinner's selected name back into an
	 * id.
	 */
	private ArrayList<QuestionSetMeta> mMetas;
	/**
	 * Kept so the inner listeners can reach the activity without writing SearchActivity.this.
	 */
	private Activity mThisActivity;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_search);
        
         mSearchResultPromptText = (TextView)findViewById(R.id.search_result_text);
         mKeywordForSearchEdit =  (EditText)findViewById(R.id.search_key);
         mSearchButton = (ImageButton)findViewById(R.id.search_button);
         mSearchList = (ListView)findViewById(R.id.search_list);
         mSetSpinner = (Spinner)findViewById(R.id.select_set_spinner);
         mMetas = new ArrayList<QuestionSetMeta>();
         mThisActivity = this;
         
         this.initialization();	
         this.init();
       
         mSubmitButton.setVisibility(View.INVISIBLE);
 		 mTitleText.setText(R.string.search_activity_title);
		 // Keeps the soft keyboard hidden when the screen opens, until the user taps the keyword
		 // field.
		 getWindow().setSoftInputMode(  
       	WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );


    }    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }
    
    private void init(){
    	
    	mMetas = XmlUtil.GetAllQuestionSetMetas(this);
    	
    	ArrayList<String> setNames = new ArrayList<String>();
    	for(int i=0;i<mMetas.size();i++) {  
    		setNames.add(mMetas.get(i).mQuestionSetName);
    	}  
     
    
    	// Built from the name array, so spinner positions match mMetas indexes.
    	ArrayAdapter<?>  spinnerAdapter = new ArrayAdapter<Object> 
    	(mThisActivity,android.R.layout.simple_spinner_item, setNames.toArray());
    		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	
    	mSetSpinner.setAdapter(spinnerAdapter);
    	
    	mSearchButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String keyword = mKeywordForSearchEdit.getText().toString();
			// Trimming means a keyword of only spaces is treated the same as an empty one.
			if(!keyword.trim().equals("")){	
				String selectedSetName = mSetSpinner.getSelectedItem().toString();
				// Stays 0 when no meta has the selected name; if names repeat, the first match in
				// mMetas wins.
				int selectedSetID = 0;
				for(int i=0;i<mMetas.size();i++){
					if(selectedSetName.equals(mMetas.get(i).mQuestionSetName)){
						selectedSetID = mMetas.get(i).mQuestionSetId;
						break;
					}
				}
				final SearchListAdapter adapter =
					new SearchListAdapter(mThisActivity, keyword, selectedSetID );
				mSearchList.setAdapter(adapter);
				// The count comes from this search's new adapter at the moment it is set on the
				// list.
				mSearchResultPromptText.setText( thisActivity.getString(R.string.total)+" "+adapter.getCount()+" "+thisActivity.getString(R.string.results));
				// The listener is replaced on every search and captures that search's adapter, so
				// a tap always reads the results currently shown.
				mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Question clickedQuestion = (Question) adapter.getItem(position);
						Intent intent = new Intent();
						intent.setClass(view.getContext(), SingleQuestionActivity.class);
						// The opened screen receives the question id and its set id under the keys
						// "QUESTION_ID" and "SET_ID".
						intent.putExtra("QUESTION_ID", clickedQuestion.mId);
						intent.putExtra("SET_ID", clickedQuestion.mQuestionSetId);
						startActivity(intent);
						mThisActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);					}
				});

			}
			else{
				AlertDialog.Builder builder = new AlertDialog.Builder(mThisActivity);
				builder.setMessage(R.string.keyword_lose)
				.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}	
		}	
    });
    	    	
    }
   
}
