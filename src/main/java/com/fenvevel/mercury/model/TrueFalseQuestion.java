/*
 * Builds the Android views for a true/false question from its options. The options view is a
 * RadioGroup with one radio per option, plus the option's image when its file exists. It can check
 * the user's saved answer and paint the correct one green, and it keeps a single user answer in
 * step with the checked radio. The answer view lists only the correct options, as radios that
 * can't be clicked. An answer is a QuestionAnswer with mSeq "0" and the option's mSeq as its body,
 * and both views and the listener build it that way.
 */
package com.fenvevel.mercury.model;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.util.APPSettings;

import java.io.File;

public class TrueFalseQuestion extends Question {
	public TrueFalseQuestion() {
		mType = QuestionType.QUESTION_TYPE_TRUE_FALSE;
	}
	
	@Override
	public View getQuestionOptionsView(Context context, final int showCorrectAnswer, int showUserAnswer) {
		final APPSettings appSettings = APPSettings.getInstance(context.getApplicationContext());
		
		// Option text is drawn two units smaller than the question text size from the settings.
		float textSize = appSettings.getQuestionTextSize()-2;
		
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setTag(R.id.tag_radiogroup_tag, "RadioGroups");
		for (int i = 0; i < mOptions.size(); i++) {
			RadioButton radio = new RadioButton(context);
			radio.setTextSize(textSize);
			radio.setText(mOptions.get(i).mBody);
			// The option's seq is kept as the radio's tag, and the listener reads it back as the
			// answer body.
			radio.setTag(mOptions.get(i).mSeq);
			radio.setTextColor(Color.BLACK);
			radio.setButtonDrawable(R.drawable.button_radiobox);
			radioGroup.addView(radio);
			
			// An image is added only when the option names one and the file exists under the set's
			// image folder; it follows its radio inside the group.
			if(!mOptions.get(i).mImage.equals("")){
				ImageView subjectImage = new ImageView(context);
				File file = new File(getMyQuestionSetPath(context)+ File.separator+"image"+File.separator+mOptions.get(i).mImage);
				if(file.exists())
				{
					subjectImage.setImageURI(Uri.fromFile(file));
					radioGroup.addView(subjectImage);		
				}
			}
			
			// Built in the same shape the listener stores, with seq "0" and the option seq as
			// body, so contains can match it against stored answers.
			QuestionAnswer answer = new QuestionAnswer();
			answer.mSeq = "0";
			answer.mBody = mOptions.get(i).mSeq;
			
			if (showUserAnswer == SHOW_USER_ANSWER_ON) {
				if (mUserAnswers.contains(answer)) {
					// The listener is attached only after this loop, so checking the saved answer
					// here doesn't clear and re-add the user answers.
					radio.setSelected(true);
					radio.setChecked(true);
				}
			}

			if(showCorrectAnswer==SHOW_CORRECT_ANSWER_ON){
				if (mCorrectAnswers.contains(answer)) {
					radio.setBackgroundColor(Color.GREEN);		
				}
			}
		}
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first keeps at most one user answer, the one for the newly checked
				// radio.
				delAllUserAnswers();
				
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				// When the check is cleared, checkedId is -1, findViewById returns null and no
				// answer is added.
				if (radioButton != null) {
					addUserAnswer(String.valueOf(0), (String) radioButton.getTag());
				}
		    }
		  });
		
		return radioGroup;
	}
	
	
	@Override
	public View getQuestionAnswerView(Context context) {
		final APPSettings appSettings = APPSettings.getInstance(context.getApplicationContext());
		
		float textSize = appSettings.getQuestionTextSize()-2;
		
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setTag(R.id.tag_radiogroup_tag, "RadioGroups");
		for (int i = 0; i < mOptions.size(); i++) {
			QuestionAnswer answer = new QuestionAnswer();
			answer.mSeq = "0";
			answer.mBody = mOptions.get(i).mSeq;
			
			if (mCorrectAnswers.contains(answer)) {
				RadioButton radio = new RadioButton(context);
				radio.setTextSize(textSize);
				radio.setText(mOptions.get(i).mBody);
				radio.setTag(mOptions.get(i).mSeq);
				radio.setTextColor(Color.BLACK);
				// The radios only show the correct answer; they take no input and get no listener.
				radio.setClickable(false);
				radio.setButtonDrawable(R.drawable.button_radiobox);
				radioGroup.addView(radio);
				
				if(!mOptions.get(i).mImage.equals("")){
					ImageView subjectImage = new ImageView(context);
					File file = new File(getMyQuestionSetPath(context)+ File.separator+"image"+File.separator+mOptions.get(i).mImage);
					if(file.exists())
					{
						subjectImage.setImageURI(Uri.fromFile(file));
						radioGroup.addView(subjectImage);		
					}
				}
			}
		}
		return radioGroup;
	}
}
