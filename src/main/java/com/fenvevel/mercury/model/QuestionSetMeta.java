/*
 * Catalogue entry for one question set: its id, display name, XML file name and other listing
 * fields. compareTo orders entries by name only, using case-sensitive String.compareTo, so "Zoo"
 * sorts before "apple".
 */
package com.fenvevel.mercury.model;

public class QuestionSetMeta implements Comparable<QuestionSetMeta>{
	public int mQuestionSetId = 0;
	public String mQuestionSetName = "";
	public String mFileName = "";
	public String mDescription = "";
	public String mCover = "cover.png";
	public String mUrl = "";
	public int mPoint = 0;
	public int mVersion = 0;
	
	@Override
	public int compareTo(QuestionSetMeta other) {
		if (this.mQuestionSetName.compareTo(other.mQuestionSetName) < 0){
			return -1;
		}
		else if  (this.mQuestionSetName.compareTo(other.mQuestionSetName) == 0){
			return 0;
		}
		else{
			return 1;
		}
	}
}
