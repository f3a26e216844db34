/*
 * A single shared practice session that draws questions from mQuestionSet by position.
 * getNextQuestion with no argument picks a random position. The positional next and previous calls
 * step by one and stay put at the last or first position.
 */
package com.fenvevel.mercury.model;

import android.util.Log;

import java.util.Random;

public class Practice extends Test {
	private static Practice mInstance;
	
	private String mChooseQuestionMode;
	
	private Practice(){
		mChooseQuestionMode = "RANDOM"; 
	}
	
	public void setChooseQuestionMode(String mode){
		mChooseQuestionMode = mode;
	}
	
	public String getChooseQuestionMode(){
		return mChooseQuestionMode;
	}
	
	public static Practice getInstance(){
		if(mInstance == null){
			mInstance = new Practice();
		}
		return mInstance;
	}
	
	@Override
	public Question getNextQuestion() throws  Exception{
		Random ran = new Random(System.currentTimeMillis());
		int max_num = mQuestionSet.getSize();
		// nextInt needs a bound above zero, so an empty set uses 1; if the lookup then throws, the
		// error is logged and the earlier current question is returned.
		if(max_num == 0){
			max_num = 1;
		}
		try{
			mCurrentQuestion = mQuestionSet.getQuestionByPosition(ran.nextInt(max_num));
		}catch(Exception e){
			Log.e("Error", e.getMessage());
		}
		return mCurrentQuestion;
	}
	
	@Override
	public Question getNextQuestion(int position) throws Exception{
		int max_num = mQuestionSet.getSize();
		// Example: with 5 questions, position 4 stays at 4 and position 2 moves to 3.
		if(position < max_num - 1){
			mCurrentQuestion = mQuestionSet.getQuestionByPosition(position+1);
		}else{
			mCurrentQuestion = mQuestionSet.getQuestionByPosition(position);
		}
		return mCurrentQuestion;
	}

	@Override
	public int getCurrentQuestionIndex(){
		return getCurrentQuestionPosition();
	}
	
	@Override
	public Question getPreviousQuestion(int position){
		if(position > 0){
			mCurrentQuestion = mQuestionSet.getQuestionByPosition(position-1);
		}else{
			mCurrentQuestion = mQuestionSet.getQuestionByPosition(0);
		}
		return mCurrentQuestion;
	}

	@Override
	public int getTestQuestionNum(){
		return mQuestionSet.getSize();
	}
	
	@Override
	public Question getQuestionByIndex(int index){
		return mQuestionSet.getQuestionByPosition(index);
	}
	
	@Override
	public Question setTestIndex(int index){
		Question question = null;
		
		// An out-of-range index, such as 5 in a set of 5, returns null and leaves the index and
		// current question unchanged.
		if(index < 0 || index > mQuestionSet.getSize()-1){
			return question;
		}
		
		mCurrentQuestionIndex = index;
		mCurrentQuestion = this.getQuestionByPosition(index);
		question = mCurrentQuestion;
		return question;
	}
}
