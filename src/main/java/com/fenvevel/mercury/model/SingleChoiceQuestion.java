/*
 * Single-choice question that shows its options as a RadioGroup and records the one checked option
 * as the user's answer. Each answer is stored as a QuestionAnswer pair with seq "0" and the
 * option's mSeq as body, the same shape used to look options up in mCorrectAnswers and
 * mUserAnswers. getQuestionOptionsView can pre-check the user's pick and highlight correct options
 * in green. getQuestionAnswerView shows only the correct options, and they cannot be clicked.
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

public class SingleChoiceQuestion extends Question {
	public SingleChoiceQuestion() {
		mType = QuestionType.QUESTION_TYPE_SINGLE_CHOICE;
	}

	@Override
	public View getQuestionOptionsView(Context c, int showCorrectAnswers,
			int showUserAnswers) {
		// Option text is two units smaller than the subject size from APPSettings.
		float textSize = APPSettings.getInstance(c.getApplicationContext())
				.getQuestionTextSize() - 2;

		RadioGroup mylayout = new RadioGroup(c);
		mylayout.setTag(R.id.tag_radiogroup_tag, "RadioGroups");

		for (int i = 0; i < this.mOptions.size(); i++) {
			RadioButton radioButton = new RadioButton(c);
			radioButton.setTextSize(textSize);
			radioButton.setText(this.mOptions.get(i).mBody);
			// The option's mSeq is kept as the button's tag, so the change listener can read it
			// back as the answer body.
			radioButton.setTag(this.mOptions.get(i).mSeq);
			radioButton.setTextColor(Color.BLACK);
			radioButton.setButtonDrawable(R.drawable.button_radiobox);

			mylayout.addView(radioButton);

			// An option image is added to the group right after its button, and only if the file
			// exists under <set path>/image/.
			if (!this.mOptions.get(i).mImage.equals("")) {
				ImageView imageView = new ImageView(c);
				File file = new File(getMyQuestionSetPath(c) + File.separator + "image" + File.separator + this.mOptions.get(i).mImage);
				if (file.exists()) {
					imageView.setImageURI(Uri.fromFile(file));
					mylayout.addView(imageView);
				}
			}

			// Lookup key for this option: an option with mSeq "B" becomes ("0","B"), matched
			// without regard to case.
			QuestionAnswer qa = new QuestionAnswer();
			qa.mSeq = "0";
			qa.mBody = this.mOptions.get(i).mSeq;

			// The button is checked before the listener is attached at the end of this method, so
			// restoring the saved pick does not clear and re-add the answers.
			if (showUserAnswers == Question.SHOW_USER_ANSWER_ON) {
				if (this.mUserAnswers.contains(qa)) {
					radioButton.setChecked(true);
				}
			}

			if (showCorrectAnswers == Question.SHOW_CORRECT_ANSWER_ON) {
				if (this.mCorrectAnswers.contains(qa)) {
					/* This option is correct anwser */
					radioButton.setBackgroundColor(Color.GREEN);
				}
			}
		}

		// Each change first clears every stored pick, so at most one answer remains. When the
		// check is cleared, findViewById returns null and the answer set stays empty.
		mylayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// only one option at one time because this is single choice
				delAllUserAnswers();

				RadioButton radioButton = (RadioButton) group
						.findViewById(checkedId);
				if (radioButton != null) {
					addUserAnswer(String.valueOf(0),
							(String) radioButton.getTag());
				}
			}
		});

		return mylayout;
	}

	/**
	 * Only options whose ("0", mSeq) pair is among the correct answers get a button, and those
	 * buttons are not clickable. If nothing matches, an empty group is returned.
	 */
	@Override
	public View getQuestionAnswerView(Context c) {
		float textSize = APPSettings.getInstance(c.getApplicationContext())
				.getQuestionTextSize() - 2;
		RadioGroup mylayout = new RadioGroup(c);
		mylayout.setTag(R.id.tag_radiogroup_tag, "RadioGroups");

		for (int i = 0; i < this.mOptions.size(); i++) {
			QuestionAnswer qa = new QuestionAnswer();
			qa.mSeq = "0";
			qa.mBody = this.mOptions.get(i).mSeq;

			if (this.mCorrectAnswers.contains(qa)) {

				RadioButton radioButton = new RadioButton(c);
				radioButton.setTextSize(textSize);
				radioButton.setText(this.mOptions.get(i).mBody);
				radioButton.setTag(this.mOptions.get(i).mSeq);
				radioButton.setTextColor(Color.BLACK);
				radioButton.setClickable(false);
				radioButton.setButtonDrawable(R.drawable.button_radiobox);

				mylayout.addView(radioButton);

				if (!this.mOptions.get(i).mImage.equals("")) {
					ImageView imageView = new ImageView(c);
					File file = new File(getMyQuestionSetPath(c)
							+ File.separator
							+ "image"
							+ File.separator
							+ this.mOptions.get(i).mImage);
					if (file.exists()) {
						imageView.setImageURI(Uri.fromFile(file));
						mylayout.addView(imageView);
					}
				}

			}
		}

		return mylayout;
	}
}
