/*
 * A question built from child questions read from XML, which it shows, checks and describes as one
 * unit. populateAttributes creates each child through QuestionFactory from its type attribute and
 * gives it this question's set id and name. Answering, verification, display and audio then all
 * delegate to those children.
 */
package com.fenvevel.mercury.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.chilkatsoft.CkXml;
import com.fenvevel.mercury.util.ImageUtil;

import java.util.ArrayList;

public class CompositionQuestion extends Question {
	public ArrayList<Question> mSubQuestions;
	
	public CompositionQuestion(){
		mType = QuestionType.QUESTION_TYPE_COMPOSITION;
		mSubQuestions = new ArrayList<Question>();
	}
	
	@Override
	public int getQuestionNum(){
		// The count is of sub-questions, and getQuestionOptions, verifyAnswer and isAnswered all
		// loop up to it.
		return mSubQuestions.size();
	}
	
	@Override
	public String getQuestionSubject(){
		String subject;
		// A subject of one character or less is replaced by the first sub-question's subject, so
		// at least one sub-question is needed here.
		if(this.mSubject.length() > 1){
			subject = this.mSubject;
		}else{
			subject = mSubQuestions.get(0).getQuestionSubject();
		}
		return subject;
	}
	
	@Override
	public String getQuestionOptions(){
		String questionInfo = "";
		// Mirrors getQuestionSubject: the first sub-question's subject goes here only when it did
		// not already serve as the subject. Example: with own subject "Read the passage" and two
		// children the text is subject 0, options 0, subject 1, options 1; with an empty own
		// subject, subject 0 is left out.
		if(this.mSubject.length() > 1){
			questionInfo += mSubQuestions.get(0).getQuestionSubject() + "\n\r";
		}
		for(int i=0;i<getQuestionNum();i++){
			if(i != 0){
				//not the first time
				questionInfo += mSubQuestions.get(i).getQuestionSubject() + "\n\r";
			}
			questionInfo += mSubQuestions.get(i).getQuestionOptions() + "\n\r";
		}
		return questionInfo;
	}
	
	@Override
	public boolean verifyAnswer(){
		// True only when every sub-question verifies; with no sub-questions it is true.
		for(int i=0;i< getQuestionNum();i++){
			if(!verifyAnswer(i)){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean verifyAnswer(int seq){
		return mSubQuestions.get(seq).verifyAnswer();
	}
	
	@Override
	public boolean isAnswered(){
		for(int i=0;i<getQuestionNum();i++){
			if(!mSubQuestions.get(i).isAnswered()){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String[] getAudioPaths(){
		// Audio comes from the first sub-question only, and null is returned rather than an empty
		// array when it has none.
		ArrayList<String> audios = mSubQuestions.get(0).mAudios;
		String[] paths = null;
		if(audios.size() > 0){
			paths = audios.toArray(new String[audios.size()]);
		}
		return paths;
	}
	
	@Override
	public View getQuestionOptionsView(Context context,int showCorrectAnswer,int mode){
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<mSubQuestions.size();i++){
			if(i != 0){
				container.addView(ImageUtil.getIntervalView(context));
			}
			container.addView(mSubQuestions.get(i).getQuestionSubjectView(context,mode));
			container.addView(mSubQuestions.get(i).getQuestionOptionsView(context,showCorrectAnswer,mode));
			if(showCorrectAnswer == Question.SHOW_CORRECT_ANSWER_ON){
				container.addView(mSubQuestions.get(i).GetQuestionHintView(context));
			}
		}
		return container;
	}
	
	@Override
	protected void populateAttributes(CkXml xml){
		//number of child nodes
		int childNum = xml.get_NumChildren();
		
		//childNum maybe greater than valid number , so have to check one by one.
		xml.getXml();
		
		super.populateAttributes(xml);
		
		for(int i=0;i<childNum;i++){
			// GetChild2 moves the cursor onto child i and GetParent2 moves it back, so every path
			// through the loop, the skip for children without a type included, must call
			// GetParent2 before the next child.
			xml.GetChild2(i);
			Log.e(String.valueOf(i), xml.toString());
			String qstype = xml.getAttrValue("type");
			if(qstype == null){
				xml.GetParent2();
				continue;
			}
			
			Question question = QuestionFactory.create(qstype);
			question.mType = qstype;
			// The id attribute must be a number, or parseInt throws a NumberFormatException.
			question.mId = Integer.parseInt(xml.getAttrValue("id"));
			// The set id and name are copied before the child parses its own attributes.
			question.mQuestionSetId = mQuestionSetId;
			question.mQuestionSetName = mQuestionSetName;
			question.populateAttributes(xml);
			mSubQuestions.add(question);
			xml.GetParent2();
		}
	}

	@Override
	public View getQuestionAnswerView(Context context) {
		LinearLayout container =new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<mSubQuestions.size();i++){
			if(i != 0){
				container.addView(ImageUtil.getIntervalView(context));
			}
			container.addView(mSubQuestions.get(i).getQuestionSubjectView(context,Question.SHOW_CORRECT_ANSWER_OFF));
			container.addView(mSubQuestions.get(i).getQuestionAnswerView(context));
		}
		return container;
	}
}
