/*
 * Holder for one answer option: its sequence key, optional image file name and display text. The
 * no-argument constructor sets all three to empty strings.
 */
package com.fenvevel.mercury.model;

public class QuestionOption {
	public String mSeq;
	public String mImage;
	public String mBody;
	
	public QuestionOption(){
		mSeq = "";
		mImage = "";
		mBody = "";
	}
	
	public QuestionOption(String seq, String image, String body){
		mSeq = seq;
		mImage = image;
		mBody = body;
	}
}
