/*
 * Holds one parsed question of a question set: its subject text, image and audio file names,
 * options, correct answers, hint and the answers the user has picked. populateAttributes fills
 * these fields from the question's XML element, the view builders turn them into Android widgets,
 * and verifyAnswer compares the user's picks with the correct answer list. Selections go through
 * addUserAnswer, delUserAnswer and delAllUserAnswers, which share mUserAnswers with isAnswered and
 * verifyAnswer. SingleChoiceQuestion overrides the option and answer views. Image files are looked
 * up under getMyQuestionSetPath, so mQuestionSetId must be set before a view that shows images is
 * built.
 */
package com.fenvevel.mercury.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chilkatsoft.CkXml;
import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.db.SqliteFacade;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class Question implements Comparator<Object> {
	/**
	 * Values for the int show arguments of the view builders; SingleChoiceQuestion compares only
	 * against the _ON values, so any other number acts as off.
	 */
	public static int SHOW_CORRECT_ANSWER_ON = 1;
	public static int SHOW_CORRECT_ANSWER_OFF = 0;
	public static int SHOW_USER_ANSWER_ON = 1;
	public static int SHOW_USER_ANSWER_OFF = 0;

	public int mId;
	public String mSubject = "";
	public String mType = QuestionType.QUESTION_TYPE_SINGLE_CHOICE;
	public ArrayList<String> mImages = new ArrayList<String>();
	public ArrayList<QuestionOption> mOptions = new ArrayList<QuestionOption>();
	public ArrayList<QuestionAnswer> mCorrectAnswers = new ArrayList<QuestionAnswer>();
	public ArrayList<String> mAudios = new ArrayList<String>();
	public String mQuestionSetName = "";
	public int mQuestionSetId = 0;
	/**
	 * A HashSet of QuestionAnswer, whose equals and hashCode ignore case, so adding ("0","B")
	 * after ("0","b") leaves a single entry.
	 */
	public Set<QuestionAnswer> mUserAnswers = new HashSet<QuestionAnswer>();
	public String mAnswerHint = "";

	/**
	 * In this class each question counts as one toward QuestionSet.getRealSize.
	 */
	public int getQuestionNum() {
		return 1;
	}

	public String getQuestionSubject() {
		return mSubject;
	}

	/**
	 * Letters come from list position, not from the option's mSeq: 65 is 'A', so options "red" and
	 * "blue" give "A: red\n\rB: blue\n\r". QuestionSet.searchSubjectAndOptions searches this text.
	 */
	public String getQuestionOptions() {
		String result = "";
		for (int i = 0; i < mOptions.size(); i++) {
			result += (char) (65 + i) + ": " + mOptions.get(i).mBody + "\n\r";
		}
		return result;
	}
	
	public String[] getAudioPaths(){
		// Stays null rather than an empty array when there is no audio, so callers must check for
		// null.
		String[] audioPaths = null;
		if (mAudios.size() > 0){
			audioPaths = mAudios.toArray(new String[mAudios.size()]);
		}
		return audioPaths;
	}

	/**
	 * A new pair is built each time; value equality in QuestionAnswer lets delUserAnswer remove it
	 * later with the same seq and body.
	 */
	protected void addUserAnswer(String seq, String body) {
		QuestionAnswer userAnswer = new QuestionAnswer(seq, body);
		mUserAnswers.add(userAnswer);
	}

	protected void delUserAnswer(String seq, String body) {
		QuestionAnswer userAnswer = new QuestionAnswer(seq, body);
		mUserAnswers.remove(userAnswer);
	}

	protected void delAllUserAnswers() {
		mUserAnswers.clear();
	}
	
	public boolean isAnswered(){
		return mUserAnswers.size() > 0;
	}
	
	/**
	 * Reads through the SqliteFacade singleton, keyed by the passed setId and this question's mId.
	 */
	public QuestionNote getQuestionNote(Context context, int setId){
		return SqliteFacade.getInstance(context).getQuestionNote(setId, mId);
	}

	/**
	 * This version ignores both show flags; SingleChoiceQuestion replaces it with a radio group
	 * built from mOptions.
	 */
	public View getQuestionOptionsView(Context c, int showCorrectAnswers,
			int showUserAnswers) {
		LinearLayout mylayout = new LinearLayout(c);

		CheckBox cb = new CheckBox(c);
		cb.setTextSize(10);
		cb.setText("warning, error");
		cb.setTextColor(Color.RED);
		cb.setButtonDrawable(R.drawable.button_checkbox);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mylayout.addView(cb, lp);

		return mylayout;
	}

	public View getQuestionAnswerView(Context c) {
		LinearLayout mylayout = new LinearLayout(c);

		CheckBox cb = new CheckBox(c);
		cb.setTextSize(10);
		cb.setText("warning, error");
		cb.setTextColor(Color.RED);
		cb.setButtonDrawable(R.drawable.button_checkbox);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mylayout.addView(cb, lp);

		return mylayout;
	}

	/**
	 * Builds a vertical column: the bold subject text sized from APPSettings, then one ImageView
	 * for each listed image found under <set path>/image/.
	 */
	public View getQuestionSubjectView(Context c, int showCorrectAnswers) {
		LinearLayout mylayout = new LinearLayout(c);
		LayoutParams lp_fill_wrap = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		mylayout.setLayoutParams(lp_fill_wrap);
		mylayout.setOrientation(LinearLayout.VERTICAL);

		/*--------- subject ----------*/
		TextView subject = new TextView(c);
		subject.setTextSize(APPSettings.getInstance(c.getApplicationContext())
				.getQuestionTextSize());
		subject.setTextColor(Color.BLACK);
		TextPaint tp = subject.getPaint();
		tp.setFakeBoldText(true);
		subject.setText(mSubject);

		mylayout.addView(subject);

		/*------------------images, scaled to the screen width ----------------*/
		if (mImages.size() > 0) {
			for (int j = 0; j < mImages.size(); j++) {
				ImageView imageView = new ImageView(c);
				File file = new File(getMyQuestionSetPath(c) + File.separator + "image" + File.separator + mImages.get(j));

				// Missing image files are skipped without any placeholder.
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					// null for a file the decoder cannot read, which is then left out.
					if (bitmap == null) {
						continue;
					}
					imageView.setImageBitmap(bitmap);

					// Height-to-width ratio of the source, reused below so the scaled image keeps
					// its aspect ratio.
					double factor = (double) bitmap.getHeight() / (double) bitmap.getWidth();
					int width = bitmap.getWidth();

					DisplayMetrics dm = c.getResources().getDisplayMetrics();
					int screenWidth = dm.widthPixels;

					// Wide images are shrunk to the screen width: a 2000x1000 bitmap on a
					// 1080-pixel screen is shown at 1080x540.
					if (width > screenWidth) {
						width = screenWidth;
					}
					
					// Narrow images are enlarged to a quarter of the screen, capped at 200: a
					// 100x50 bitmap becomes 200x100 on a 1080-pixel screen (270 capped to 200), or
					// 180x90 on a 720-pixel screen.
					if (width < screenWidth/4){
						width = screenWidth/4;
						if (width > 200){
							width = 200;
						}
					}

					// The cast truncates, so the height can come out one pixel short of the exact
					// ratio.
					int height = (int) (width * factor);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							width, height);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					imageView.setLayoutParams(lp);

					mylayout.addView(imageView);
				}
			}
		}

		return mylayout;
	}

	public View GetQuestionHintView(Context c) {
		LinearLayout mylayout = new LinearLayout(c);
		// With no hint, an empty GONE layout is still returned, so callers can always add the
		// result to their view tree.
		if (mAnswerHint.equals("")) {
			mylayout.setVisibility(View.GONE);
			return mylayout;
		}
		LayoutParams lp_fill_wrap = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		mylayout.setLayoutParams(lp_fill_wrap);
		mylayout.setOrientation(LinearLayout.VERTICAL);
		mylayout.setBackgroundColor(Color.GRAY);
		/*--------- hint ----------*/
		TextView hintText = new TextView(c);
		hintText.setTextSize(20);
		hintText.setTextColor(Color.WHITE);
		hintText.setText(mAnswerHint);

		mylayout.addView(hintText);

		return mylayout;
	}
	
	public boolean verifyAnswer(){
		// Delegates to verifyAnswer(int) with 0.
		return verifyAnswer(0);
	}

	public boolean verifyAnswer(int seq) {
		// Counts must match and every correct answer must be in the user's set. Matching ignores
		// case, so a correct ("0","A") accepts a user pick ("0","a").
		if (this.mCorrectAnswers.size() != this.mUserAnswers.size()) {
			return false;
		}
		for (int i = 0; i < this.mCorrectAnswers.size(); i++) {
			if (!mUserAnswers.contains(this.mCorrectAnswers.get(i))) {
				return false;
			}
		}
		return true;
	}

	public String getMyQuestionSetPath(Context context) {
		// Joins FileUtil's root directly to mQuestionSetId with no separator added here.
		return FileUtil.getQuestionSetPathRoot(context) + this.mQuestionSetId;
	}

	/**
	 * Expects the CkXml cursor on this question's element. Each child is visited with GetChild2,
	 * and GetParent2 moves back so that the next GetChild2(j) again counts from the question
	 * element.
	 */
	protected void populateAttributes(CkXml ckxml) {
		int childNum = ckxml.get_NumChildren();
		for (int j = 0; j <= childNum - 1; j++) {
			ckxml.GetChild2(j);
			if (ckxml.TagEquals("QuestionSubject")) {
				this.mSubject = ckxml.content();
			} else if (ckxml.TagEquals("Image")) {
				if (ckxml.content().length() > 0) {
					String imageName = ckxml.content();
					// Names without a dot get a default extension: "fig1" becomes "fig1.jpeg".
					if (imageName != null && imageName.contains(".") == false) {
						imageName += ".jpeg";
					}
					
					mImages.add(imageName);
				}
			} else if (ckxml.TagEquals("Audio")) {
				// Audio names are stored as read, with neither the length check nor the default
				// extension used for images.
				String audioName = ckxml.content();
				mAudios.add(audioName);
			} else if (ckxml.TagEquals("Option")) {
				QuestionOption qo = new QuestionOption();
				qo.mSeq = ckxml.getAttrValue("seq");
				qo.mBody = ckxml.content();
				String image = ckxml.getAttrValue("image");
				if (image != null && image.length() > 0) {
					// Same default extension rule as question images, applied to the option's
					// image attribute.
					if (image.contains(".") == false) {
						image += ".jpeg";
					}
					qo.mImage = image;
				}

				this.mOptions.add(qo);
			} else if (ckxml.TagEquals("Answer")) {
				// Each Answer element adds one correct answer. SingleChoiceQuestion matches these
				// against pairs of seq "0" and an option's mSeq.
				QuestionAnswer qa = new QuestionAnswer();
				qa.mSeq = ckxml.getAttrValue("seq");
				qa.mBody = ckxml.content();
				this.mCorrectAnswers.add(qa);
			} else if (ckxml.TagEquals("Hint")) {
				String hint = ckxml.content();
				// When several Hint elements appear, the last one wins.
				this.mAnswerHint = hint;
			}
			ckxml.GetParent2();
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		Question l = (Question) lhs;
		Question r = (Question) rhs;

		// Orders by mId ascending using comparisons rather than subtraction, so extreme ids cannot
		// overflow. Both arguments are cast, so a non-Question throws ClassCastException.
		return (l.mId > r.mId ? 1 : (l.mId < r.mId ? -1 : 0));
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Question){
			Question q = (Question)o;
			// Two questions match when both mId and mQuestionSetId agree; otherwise the result
			// falls back to Object.equals.
			if (this.mId == q.mId && this.mQuestionSetId == q.mQuestionSetId){
				return true;
			}
		}
	  return super.equals(o);
	}
}
