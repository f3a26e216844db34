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
		
		// Field i holds the user's answer stored under seq i, and the i-th correct answer is shown
		// under it when that flag is on. Later fields get less text when there are fewer answers.
		Iterator<QuestionAnswer> correctAnswers = mCorrectAnswers.iterator();
		for(int i=0 ;i< mCorrectAnswers.size(); i++){
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			EditText body = new EditText(context);
			body.setLayoutParams(lp);
			body.setMinLines(1);
			container.addView(body,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(ImageUtil.getIntervalView(context));
			
			// Only the answer goes into the field, as the watcher stores the field's whole text; the
			// correct answer and its label are shown apart from it.
			for(QuestionAnswer userAnswer : mUserAnswers){
				if(userAnswer.mSeq.equals(String.valueOf(i))){
					body.setText(userAnswer.mBody);
				}
			}
			
			if(showCorrectAnswer == Question.SHOW_CORRECT_ANSWER_ON){
				if(correctAnswers.hasNext()){
					TextView correctAnswer = new TextView(context);
					correctAnswer.setText("Correct Answer:\n\r" + correctAnswers.next().mBody);
					container.addView(correctAnswer);
				}
			}
			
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
