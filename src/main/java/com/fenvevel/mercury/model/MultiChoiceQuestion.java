/*
 * A question with check-box options, each of which may be followed by an image from the question
 * set's image folder. Checked options are stored as user answers with seq "0" and the option's seq
 * as body. Correct answers are matched in that same form, so one built answer can be looked up in
 * both lists with contains. The answer view shows only the correct options, as boxes that cannot
 * be clicked.
 */
package com.fenvevel.mercury.model;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.util.APPSettings;

import java.io.File;

public class MultiChoiceQuestion extends Question {
	public MultiChoiceQuestion(){
		mType = QuestionType.QUESTION_TYPE_MULTI_CHOICE;
	}
	
	@Override
	public View getQuestionOptionsView(Context context,final int showCorrectAnswer,final int showUserAnswer){
		// Options are drawn two units smaller than the question text size from the settings.
		float textSize = APPSettings.getInstance(
				context.getApplicationContext()).getQuestionTextSize() - 2;
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		for(int i=0;i< mOptions.size();i++){
			CheckBox checkBox = new CheckBox(context);
			checkBox.setTextSize(textSize);
			String option = mOptions.get(i).mBody;
			checkBox.setText(option);
			// The tag carries the option's seq to the listener, which stores it as the answer
			// body.
			checkBox.setTag(mOptions.get(i).mSeq);
			checkBox.setTextColor(Color.BLACK);
			checkBox.setButtonDrawable(R.drawable.button_checkbox);
			container.addView(checkBox, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// An empty image name means no image; a named file that does not exist under the set
			// path's image folder is skipped silently.
			if(!mOptions.get(i).mImage.equals("") ){
				ImageView optionImage = new ImageView(context);
				String picPath = super.getMyQuestionSetPath(context);
				File picFile = new File(picPath + File.separator + "image" + File.separator +  mOptions.get(i).mImage);
				if(picFile.exists()){
					optionImage.setImageURI(Uri.fromFile(picFile));
					container.addView(optionImage);
				}
			}
				
			// Built in the stored form, seq "0" with the option's seq as body, so contains finds
			// it with QuestionAnswer's equals.
			QuestionAnswer answer = new QuestionAnswer();
			answer.mSeq = "0";
			answer.mBody = mOptions.get(i).mSeq;
			// Boxes are checked before the listener is attached at the end of the loop, so
			// restoring saved answers does not add them again.
			if(showUserAnswer == Question.SHOW_USER_ANSWER_ON){
				if(mUserAnswers.contains(answer)){
					checkBox.setSelected(true);
					checkBox.setChecked(true);
				}
			}
			
			// Correct options get a green background whether or not the user checked them.
			if(showCorrectAnswer == Question.SHOW_CORRECT_ANSWER_ON){
				if(mCorrectAnswers.contains(answer)){
					checkBox.setBackgroundColor(Color.GREEN);
				}
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (!isChecked) {
						//remove
						delUserAnswer(String.valueOf(0),(String)(buttonView.getTag()));
					} else {
						//add
						addUserAnswer(String.valueOf(0),(String)(buttonView.getTag()));
					}
				}
			});
		}
		return container;
	}
	
	@Override
	public View getQuestionAnswerView(Context context){
		float textSize = APPSettings.getInstance(
				context.getApplicationContext()).getQuestionTextSize() - 2;
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		for(int i=0;i< mOptions.size();i++){
			QuestionAnswer answer = new QuestionAnswer();
			answer.mSeq = "0";
			answer.mBody = mOptions.get(i).mSeq;

			// Options not among the correct answers are left out entirely.
			if(mCorrectAnswers.contains(answer)){

				CheckBox checkBox = new CheckBox(context);
				checkBox.setTextSize(textSize);
				String option = mOptions.get(i).mBody;
				checkBox.setText(option);
				checkBox.setTag(mOptions.get(i).mSeq);
				checkBox.setTextColor(Color.BLACK);
				checkBox.setButtonDrawable(R.drawable.button_checkbox);
				checkBox.setSelected(true);
				checkBox.setClickable(false);
				container.addView(checkBox, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				if(!mOptions.get(i).mImage.equals("") ){
					ImageView optionImage = new ImageView(context);
					String picPath = super.getMyQuestionSetPath(context);
					File picFile = new File(picPath + File.separator + "image" + File.separator +  mOptions.get(i).mImage);
					if(picFile.exists()){
						optionImage.setImageURI(Uri.fromFile(picFile));
						container.addView(optionImage);
					}
				}
			}
		}
		return container;
	}
	
}
