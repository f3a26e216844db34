package com.fenvevel.mercury.model;

/**
 * Singleton test that, once questions are selected, steps through them cyclically.
 */
public class Mock extends Test {
	private static Mock mInstance;
	
	private Mock(){
		
	}
	
	public static Mock getInstance(){
		if(mInstance == null){
			mInstance = new Mock();
		}
		return mInstance;
	}
	
	@Override
	public Question getNextQuestion()throws Exception{
		Question question = null;
		//if size of mSelectedQuestionIds is 0, use default next question
		if(mSelectedQuestionIds.size() > 0){
			// For example, with 4 selected and the index at 3, it resets to -1 and then moves up to
			// 0, the first one.
			if(mCurrentQuestionIndex >= mSelectedQuestionIds.size() -1){
				//wrap around to the start
				mCurrentQuestionIndex = -1;
			}
			mCurrentQuestionIndex ++;
			question = getQuestionByIndex(mCurrentQuestionIndex);
		}else{
			question = super.getNextQuestion();
		}
		return question;
	}
	
	@Override
	public Question getPreviousQuestion(){
		Question question = null;
		//if size of mSelectedQuestionIds is 0, use default previous question
		if(mSelectedQuestionIds.size() > 0){
			// For example, with 4 selected and the index at 0, it jumps to 4 and then moves down
			// to 3, the last one.
			if(mCurrentQuestionIndex < 1){
				//wrap around to the end
				mCurrentQuestionIndex = mSelectedQuestionIds.size();
			}
			mCurrentQuestionIndex --;
			question = getQuestionByIndex(mCurrentQuestionIndex);
		}else{
			question = super.getPreviousQuestion();
		}
		return question;
	}
	
	@Override
	public void testEnd(){
		submitScore();
	}
	
	protected int calculateScore() {
		return 0;
	}

	protected void submitScore() {
		
	}
}
