/*
 * Maps a type string read from the XML type attribute to a new instance of the matching Question
 * subclass. Any unrecognised string yields a SingleChoiceQuestion.
 */
package com.fenvevel.mercury.model;

public class QuestionFactory {
	/**
	 * type must not be null, because equals is called on it.
	 */
	public static Question create(String type) {
		if (type.equals(QuestionType.QUESTION_TYPE_SINGLE_CHOICE)) {
			return new SingleChoiceQuestion();
		} else if (type.equals(QuestionType.QUESTION_TYPE_MULTI_CHOICE)) {
			return new MultiChoiceQuestion();
		} else if (type.equals(QuestionType.QUESTION_TYPE_TRUE_FALSE)) {
			return new TrueFalseQuestion();
		} else if (type.equals(QuestionType.QUESTION_TYPE_COMPOSITION)) {
			return new CompositionQuestion();
		} else if (type.equals(QuestionType.QUESTION_TYPE_COMPLETION)){
			return new CompletionQuestion();
		} else if (type.equals(QuestionType.QUESTION_TYPE_ESSAY)){
			return new EssayQuestion();
		} else {
			return new SingleChoiceQuestion();
		}
	}
}
