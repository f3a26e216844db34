/*
 * A free-text question answered in one multi-line box. The box shows the first stored user answer.
 * Each edit replaces all stored user answers with the box text under seq "0".
 * getQuestionAnswerView lists every correct answer in a separate box.
 */
package com.fenvevel.mercury.model;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevel.mercury.util.ImageUtil;

import java.util.Iterator;

public class EssayQuestion extends Question {
	public EssayQuestion(){
		mType = QuestionType.QUESTION_TYPE_ESSAY;
	}
	
	/**
	 * showUserAnswer is not read; the saved answer is always shown.
	 */
	@Override
	public View getQuestionOptionsView(Context context,int showCorrectAnswer,int showUserAnswer) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		EditText body = new EditText(context);
		body.setLayoutParams(lp);
		body.setMinLines(3);
		container.addView(body,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(ImageUtil.getIntervalView(context));
		
		
		// Only the first user answer goes into the box, as the watcher stores the box's whole
		// text. The first correct answer, when that flag is on, is shown with its label under it.
		Iterator<QuestionAnswer> userAnswers = mUserAnswers.iterator();
		Iterator<QuestionAnswer> correctAnswers = mCorrectAnswers.iterator();
		
		if(userAnswers.hasNext()){
			body.setText(userAnswers.next().mBody);
		}
		
		// Only the first correct answer is shown here, while the answer view shows all of them.
		if(showCorrectAnswer == Question.SHOW_CORRECT_ANSWER_ON){
			if(correctAnswers.hasNext()){
				TextView correctAnswer = new TextView(context);
				correctAnswer.setText("Correct Answer:\n\r" + correctAnswers.next().mBody);
				container.addView(correctAnswer);
			}
		}
		// The watcher is attached after setText, so filling the box with the saved answer does not
		// rewrite the stored answers.
		body.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit replaces all user answers with the whole box text under seq "0".
				delAllUserAnswers();
				addUserAnswer(String.valueOf(0),s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	
		return container;
	}
	
	@Override
	public View getQuestionAnswerView(Context context){
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// This box has no watcher, so edits to it are not stored as answers.
		EditText body = new EditText(context);
		body.setLayoutParams(lp);
		
		container.addView(body,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
		container.addView(ImageUtil.getIntervalView(context));
		
		// Example: correct answers "a" and "b" give "Correct Answer:\n\ra\n\rCorrect
		// Answer:\n\rb\n\r"; with none the box stays empty.
		String displayText = "";
		Iterator<QuestionAnswer> correctAnswers = mCorrectAnswers.iterator();
		while(correctAnswers.hasNext()){
			displayText += "Correct Answer:\n\r";
			displayText += correctAnswers.next().mBody;
			displayText += "\n\r";
		}
		body.setText(displayText);
		return container;
	}
}
