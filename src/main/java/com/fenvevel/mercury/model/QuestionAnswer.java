/*
 * A pair of a sequence string and a body string, used both for a question's correct answers and
 * for the user's picks. Question stores picks in a HashSet and tests them with contains, so the
 * case-insensitive equals and hashCode below decide matching.
 */
package com.fenvevel.mercury.model;

import java.util.Comparator;
import java.util.Locale;

/**
 * Equality, hashing and ordering all ignore case; compare sorts by mSeq first, then by mBody.
 */
public class QuestionAnswer implements Comparator<QuestionAnswer>{
	public String mSeq;
	public String mBody;
	public QuestionAnswer(){
		mSeq = "";
		mBody = "";
	}
	
	public QuestionAnswer(String seq, String body){
		mSeq = seq;
		mBody = body;
	}
	
	@Override
	public int compare(QuestionAnswer lhs, QuestionAnswer rhs) {
		if ( (lhs.mSeq.equalsIgnoreCase(rhs.mSeq)) && 
			 (lhs.mBody.equalsIgnoreCase(rhs.mBody)) ) {
			return 0;
		} else if (lhs.mSeq.equalsIgnoreCase(rhs.mSeq)) {
			return (lhs.mBody.compareToIgnoreCase(rhs.mBody));	
		} else {
			return (lhs.mSeq.compareToIgnoreCase(rhs.mSeq));
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof QuestionAnswer){
			QuestionAnswer q = (QuestionAnswer)o;
			if ( (this.mSeq.equalsIgnoreCase(q.mSeq)) && 
				 (this.mBody.equalsIgnoreCase(q.mBody)) ){
				return true;
			}
		}
	  return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		// Lower-casing with Locale.ROOT gives the same hash to pairs that equals treats as equal,
		// for example ("0","B") and ("0","b").
		return mSeq.toLowerCase(Locale.ROOT).hashCode() + mBody.toLowerCase(Locale.ROOT).hashCode();
	}

}
