/*
 * Shows the stored bookmarks in a list and lets the user clear them all or open one. The list's
 * adapter is redrawn whenever the bookmark store is cleared here and again on every resume. A
 * tapped row is looked up in the BookmarkSet singleton by its list position and handed to
 * SingleQuestionActivity. The inherited initialization runs after the list exists, so the shared
 * header can be set up, with the submit button hidden and the title replaced.
 */
package com.fenvevel.mercury.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.BookmarkListAdapter;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.Question;

public class BookmarkActivity extends KesTestBaseActivity {
    
    private Button mCancelAllButton;
    private ListView mListView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        
        mCancelAllButton = (Button) findViewById(R.id.bt_delete_all);
        mCancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before clearing. Only the yes button empties the store,
                // and the adapter is then told to redraw so the rows vanish at once.
                Dialog dialog = new AlertDialog.Builder(thisActivity)
                    .setMessage(R.string.remove_question_from_bookmark_confirm)
                    .setPositiveButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            BookmarkSet bookmarkSet = BookmarkSet.getInstance(getApplicationContext());
                            bookmarkSet.delAll();
                            
                            BaseAdapter adapter=(BaseAdapter) mListView.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                  .show();       
                  // Set after show() because the builder returns the shown dialog. A tap outside
                  // dismisses it the same way the no button does.
                  dialog.setCanceledOnTouchOutside(true);

            }
        });
        
        mListView = (ListView) findViewById(R.id.bookmarks_list);
        mListView.setAdapter(new BookmarkListAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent();
                intent.setClass(BookmarkActivity.this, SingleQuestionActivity.class);
                
                BookmarkSet bookmarkset = BookmarkSet.getInstance(getApplicationContext());
                // Relies on the list row order matching the BookmarkSet order, since the row
                // position is used as the index into the store.
                Question question = bookmarkset.getQuestionByPosition(position);
               
                intent.putExtra("QUESTION_ID", question.mId);
                intent.putExtra("SET_ID", question.mQuestionSetId);
                // Question id, set id and row position are sent as extras so the next screen can
                // find the question and its place among the bookmarks.
                intent.putExtra("BOOKMARK_POS", position);
                
                startActivity(intent);
            }
           
        });
        initialization();
        mSubmitButton.setVisibility(View.INVISIBLE);
        mTitleText.setText(R.string.bookmark_activity_title);
    }
    
    
    @Override
    public void onResume(){
      // Redraws the list on each return, so changes made on another screen, such as removing a
      // bookmark, show up here.
      BaseAdapter adapter=(BaseAdapter) mListView.getAdapter();
      adapter.notifyDataSetChanged();
      super.onResume();
    }
   
   
}
