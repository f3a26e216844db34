package com.fenvevel.mercury.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.ImageUtil;

import java.util.Iterator;

/**
 * Question answered by typing text, with one field for each correct answer.
 */
public class CompletionQuestion extends Question {
	public CompletionQuestion(){
		mType = QuestionType.QUESTION_TYPE_COMPLETION;
	}
	
	@Override
	public View getQuestionOptionsView(Context context,int showCorrectAnswer,int showUserAnswer) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		
		// Both iterators advance in step with i, so field i shows the i-th user answer and the
		// i-th correct answer when they exist. Later fields get less text when there are fewer
		// answers.
		Iterator<QuestionAnswer> userAnswers = mUserAnswers.iterator();
		Iterator<QuestionAnswer> correctAnswers = mCorrectAnswers.iterator();
		for(int i=0 ;i< mCorrectAnswers.size(); i++){
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			EditText body = new EditText(context);
			body.setLayoutParams(lp);
			body.setMinLines(1);
			container.addView(body,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(ImageUtil.getIntervalView(context));
			
			// The labels written here stay in the field, so they become part of the text the
			// watcher stores on the first edit.
			String displayText = "";
			if(userAnswers.hasNext()){
				displayText += "Your's Answer:\n\r";
				displayText += userAnswers.next().mBody;
				displayText += "\n\r";	
			}
			
			if(showCorrectAnswer == Question.SHOW_CORRECT_ANSWER_ON){
				if(correctAnswers.hasNext()){
					displayText += "Correct Answer:\n\r";
					displayText += correctAnswers.next().mBody;
					displayText += "\n\r";
				}
			}
			
			body.setText(displayText);
			// The field's index, as a string, is the seq its text is stored under.
			body.addTextChangedListener(new CompletionTextWatcher(String.valueOf(i)));
		}
		return container;
	}
	
	@Override
	public View getQuestionAnswerView(Context context){
		LinearLayout container = new LinearLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		TextView questionAnswer = new TextView(context);
		
		float textSize = APPSettings
				.getInstance(context.getApplicationContext())
				.getQuestionTextSize();
		questionAnswer.setTextSize(textSize);
		questionAnswer.setTextColor(Color.BLACK);
		TextPaint paint = questionAnswer.getPaint();
		paint.setFakeBoldText(true);
		
		String displayText = "";
		// Every correct answer goes into one bold TextView, each one after its own label.
		Iterator<QuestionAnswer> correctAnswers = mCorrectAnswers.iterator();
		while(correctAnswers.hasNext()){
			displayText += "Correct Answer:\n\r";
			displayText += correctAnswers.next().mBody;
			displayText += "\n\r";
		}
		questionAnswer.setText(displayText);
		container.addView(questionAnswer);
		return container;
	}
	
	private class CompletionTextWatcher implements TextWatcher{
		private String mTag;
		
		public CompletionTextWatcher(String tag){
			mTag = tag;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Each edit replaces this field's stored answer with its full text, stored under its
			// index; the other fields' answers stay.
			for (Iterator<QuestionAnswer> answers = mUserAnswers.iterator(); answers.hasNext();) {
				if (answers.next().mSeq.equals(mTag)) {
					answers.remove();
				}
			}
			addUserAnswer(mTag,s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
