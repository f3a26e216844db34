/*
 * Keeps a question set loaded from the metadata list and runs a test over a random subset of its
 * questions, stored as question ids in pick order. Call assignQuestionSet first, then
 * randomSelectQuestions, then testBegin or setTestIndex, before stepping through questions with
 * getQuestionByIndex or reading getScore. A test index counts within the picked ids, while a
 * position counts within the whole set, and mCurrentQuestion is tracked apart from
 * mCurrentQuestionIndex.
 */
package com.fenvevel.mercury.model;

import android.content.Context;

import com.fenvevel.mercury.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Test {
	public static int MOCKMODE = 0;
	public static int PRACTICEMODE = 1;
	public static int MOCKREVIEWMODE = 2;
	public static int SEQUENCIALPRACTICEMODE = 3;
	
	public QuestionSet mQuestionSet = new QuestionSet();
	public Question mCurrentQuestion = new Question();
	/**
	 * Index into mSelectedQuestionIds, not a position in the set; only testBegin and setTestIndex
	 * change it.
	 */
	protected int mCurrentQuestionIndex;
	protected List<Integer> mSelectedQuestionIds =new ArrayList<Integer>();  // Random select question item ID list

	
	/**
	 * Reads the whole metadata list on each call; pos must be a valid index into it, or
	 * ArrayList.get throws IndexOutOfBoundsException.
	 */
	public void assignQuestionSet(int pos, Context ctx){
		ArrayList<QuestionSetMeta> questionSetMetas = XmlUtil.GetAllQuestionSetMetas(ctx);
		mQuestionSet.load(questionSetMetas.get(pos),ctx);
	}
	
	
	/**
	 * Adds whole questions until their sub-questions reach testQuestionNum, so the total can
	 * overshoot and the picked count can be lower than the target.
	 */
	public void randomSelectQuestions(int testQuestionNum) {
		mSelectedQuestionIds.clear();

		// The cap compares a sub-question target with the number of questions in the set.
		if (testQuestionNum > mQuestionSet.getSize()) {
			testQuestionNum = mQuestionSet.getSize();
		}
		int rdm ;
		Random r;
		Question question;
		int i = 0;
		int selectedNum = 0;
		r = new Random(System.currentTimeMillis());	

		// i counts sub-questions covered, selectedNum counts picked questions
		while(i < testQuestionNum){			
			rdm = r.nextInt(mQuestionSet.getSize());
			// Draws again until the question at rdm has an id not yet picked, so no question
			// appears twice.
			while(true){
			   if (mSelectedQuestionIds.contains(mQuestionSet.getQuestionByPosition(rdm).mId))
			   {
				   rdm = r.nextInt(mQuestionSet.getSize());
			   }else{
				   break;
			   }
		    }
		    question = mQuestionSet.getQuestionByPosition(rdm);
			mSelectedQuestionIds.add(selectedNum,question.mId);
			selectedNum++ ;
			// Example: with a target of 5, picks with 2, 1 and 3 sub-questions give i = 2, 3, 6,
			// so the loop stops after three questions.
			i+=question.getQuestionNum();
		}
	}

	/**
	 * Counts picked questions, not their sub-questions.
	 */
	public int getTestQuestionNum(){
		
		return mSelectedQuestionIds.size();
	}
	
	public Question getNextQuestion() throws Exception{
		return new Question();
	}
	
	public Question getNextQuestion(int currentQuestionPosition) throws Exception{
		return new Question();
	}
	
	public Question getPreviousQuestion(){
		return new Question();
	}
	
	public Question getPreviousQuestion(int currentPosition){
		return new Question();
	}
	
	public Question getCurrentQuestion(){

		// Goes through the picked id list, so randomSelectQuestions must have filled it.
		return getQuestionByIndex(mCurrentQuestionIndex);
	}
	
	public Question getFirstQuestion(){

		mCurrentQuestion = mQuestionSet.getQuestionByPosition(0);
		return mCurrentQuestion;
	}
	
	public void testBegin(){
		mCurrentQuestionIndex = 0;
	}
	
	public void testEnd(){
		
	}
	
	public int getCurrentQuestionIndex(){
		return mCurrentQuestionIndex;
	}
	
	/**
	 * Position in the whole set of mCurrentQuestion, which getFirstQuestion sets here, not of the
	 * question at mCurrentQuestionIndex.
	 */
	public int getCurrentQuestionPosition(){
		return mQuestionSet.getPositionById(mCurrentQuestion.mId);
	}
	
	/**
	 * Valid indexes run from 0 to size - 1; with 3 picked questions, index 3 returns null and
	 * leaves the current index unchanged.
	 */
	public Question setTestIndex(int index) {
		Question question = null;
		
		if (index < 0 || index > mSelectedQuestionIds.size() - 1) {    // if index is out of range
			return question;                                           // return null, not found
		}
		mCurrentQuestionIndex = index;
		question = getQuestionByIndex(index);
		return question;
	}

	/**
	 * No range check here: an index outside the picked list makes ArrayList.get throw.
	 */
	public Question getQuestionByIndex(int index) {
		
		int questionId = mSelectedQuestionIds.get(index);
		return mQuestionSet.getQuestionById(questionId);
	}

	public Question getQuestionByPosition(int position){
		return mQuestionSet.getQuestionByPosition(position);
	}
	
	/**
	 * Counts correct sub-questions over the test's own questions, then divides by their number of
	 * sub-questions. Example: 4 sub-questions with 3 correct gives 300 / 4 = 75.
	 */
	public int getScore() {
		Question question;
		
		// Count correctly answered questions
		int correctNum = 0;
		int questionNum = 0;
		
		for (int i = 0; i < getTestQuestionNum(); i++) {
			question = getQuestionByIndex(i);
			questionNum += question.getQuestionNum();
			
			for (int j=0; j<question.getQuestionNum(); j++){
				if (question.verifyAnswer(j)) {
					correctNum++;
				}
			}
		}
		
		// Scaling by 100 before dividing turns the ratio into a whole percent from 0 to 100.
		correctNum = correctNum*100;
		
		// Integer division rounds down. An empty test throws ArithmeticException.
		return correctNum / questionNum;
	}
	
	public int getQuestionSetId(){
		return mQuestionSet.mSetId;
	}
}
