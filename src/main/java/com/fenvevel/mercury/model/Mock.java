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
			// For example, with 4 selected and the index at 3, it resets to 0 and then moves up to
			// 1, so a forward wrap never lands on 0.
			if(mCurrentQuestionIndex >= mSelectedQuestionIds.size() -1){
				//wrap around to the start
				mCurrentQuestionIndex = 0;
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
			// For example, with 4 selected and the index at 0, it jumps to 3 and then moves down
			// to 2, so a backward wrap never lands on the last one.
			if(mCurrentQuestionIndex < 1){
				//wrap around to the end
				mCurrentQuestionIndex = mSelectedQuestionIds.size()-1;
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
