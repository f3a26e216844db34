/*
 * String constants for each question type. They must match the type attribute in a set's XML
 * exactly, because QuestionFactory compares against them with equals. The class also holds the
 * ENC_KEY string.
 */
package com.fenvevel.mercury.model;

public class QuestionType {
	public static String QUESTION_TYPE_SINGLE_CHOICE = "SingleChoiceQuestion";
	public static String QUESTION_TYPE_MULTI_CHOICE = "MultiChoiceQuestion";
	public static String QUESTION_TYPE_TRUE_FALSE = "TrueFalseQuestion";
	public static String QUESTION_TYPE_ESSAY = "EssayQuestion";
	public static String QUESTION_TYPE_COMPLETION = "CompletionQuestion";
	public static String QUESTION_TYPE_COMPOSITION = "CompositionQuestion";
	public static String ENC_KEY = "YOUR_ENC_KEY";
}
