/*
 * Keeps the app's bookmarks, each a question id plus a question-set id, as one shared question
 * set. Construction reads every bookmark row from the database at once. A background thread then
 * loads the matching questions set by set and adds them here, so questions may appear after
 * getInstance returns. addBookmark, delBookmark and delAll keep the in-memory list, the stored
 * rows and the question list in step.
 */
package com.fenvevel.mercury.model;

import android.content.Context;

import com.fenvevel.mercury.db.Bookmark;
import com.fenvevel.mercury.db.SqliteFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookmarkSet extends QuestionSet {
	private List<Bookmark> mBookmarks;
	private Context mContext;
	
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static BookmarkSet mInstance;
	
	private BookmarkSet(Context ctx){
		mContext = ctx;
		initData(ctx);
		asyncLoad();
	}
	
	private void initData(Context ctx){
		mBookmarks = SqliteFacade.getInstance(ctx).getAllBookmark();
	}
	
	private void asyncLoad(){
		final Thread loadThread = new Thread(){
			@Override
			public void run(){
				try{
					loadQuestions();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		loadThread.start();
	}
	
	private void loadQuestions(){
		// Works on a copy so mBookmarks keeps every bookmark, and restarts the iterator after each
		// pass because the copy shrinks. Example: (set 1, q5), (set 2, q3), (set 1, q7) loads set
		// 1 once, adds q5 and q7 and drops both set-1 entries; the next pass then handles (set 2,
		// q3).
		ArrayList<Bookmark> tmpBookmarks = new ArrayList<Bookmark>(mBookmarks);
		for(Iterator<Bookmark> iterbm = tmpBookmarks.iterator();iterbm.hasNext();iterbm = tmpBookmarks.iterator()){
			Bookmark bk = iterbm.next();
			QuestionSet qs = new QuestionSet(bk.mSetId,mContext);
			Question qsn = qs.getQuestionById(bk.mQuestionId);
			addQuestion(qsn);
			
			//load the remaining bookmarks that share this set id from the same question set
			while(iterbm.hasNext()){
				Bookmark searchbm = iterbm.next();
				// Compares with the set id of the question loaded last.
				if(searchbm.mSetId == qsn.mQuestionSetId){
					//same set id then add it
					qsn = qs.getQuestionById(searchbm.mQuestionId);
					addQuestion(qsn);
				}
			}
			
			//remove the handled bookmark's set id from bookmark list, even when its set is gone
			for(int i=tmpBookmarks.size()-1;i>=0;i--){
				if(bk.mSetId == tmpBookmarks.get(i).mSetId){
					tmpBookmarks.remove(i);
				}
			}
		}
	}
	
	public void addBookmark(Question question,int setId){
		Bookmark bm = new Bookmark();
		bm.mQuestionId = question.mId;
		bm.mSetId = setId;
		// Duplicates are found with Bookmark's equals, so the same question and set are stored
		// once.
		if(!mBookmarks.contains(bm)){
			addQuestion(question);
			bm.Insert(mContext);
			mBookmarks.add(bm);
		}
	}
	
	public void delBookmark(Question question,int setId){
		Bookmark bm = new Bookmark();
		bm.mQuestionId = question.mId;
		bm.mSetId = setId;
		int index = mBookmarks.lastIndexOf(bm);
		// lastIndexOf gives -1 when no equal bookmark exists, and then nothing changes.
		if(index >= 0 && index < mBookmarks.size()){
			Bookmark tmp = mBookmarks.get(index);
			delQuestion(question);
			tmp.Delete(mContext);
			mBookmarks.remove(index);
		}
	}
	
	public void delAll(){
		for(int i=0 ;i < mBookmarks.size(); i++){
			Bookmark tmp = mBookmarks.get(i);
			tmp.Delete(mContext);
		}
		mBookmarks.clear();
		mQuestions.clear();
	}
	
	public boolean isContain(Question question,int setId){
		Bookmark bm = new Bookmark();
		bm.mQuestionId = question.mId;
		bm.mSetId = setId;
		return mBookmarks.contains(bm);
	}
	
	public static BookmarkSet getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new BookmarkSet(ctx);
		}
		return mInstance;
	}
}
