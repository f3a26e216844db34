/*
 * Loads one question set's XML file into an ordered list of Question objects and offers lookup and
 * search over that list. load decrypts the file named by a QuestionSetMeta through XmlUtil.
 * populateQuestions then walks the root's children, builds each question with QuestionFactory and
 * lets it read its own child elements. The CkXml cursor is shared between the set and each
 * Question, so every step that descends into a child returns to its parent. Lookups by id or
 * position return a new empty Question instead of null when nothing matches.
 */
package com.fenvevel.mercury.model;

import android.content.Context;

import com.chilkatsoft.CkXml;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;

public class QuestionSet {
	public int mSetId;
	public String mSetName;
	protected ArrayList<Question> mQuestions;
	public CkXml ckxml;

	public QuestionSet() {
		mSetId = 0;
		mSetName = "";
		mQuestions = new ArrayList<Question>();
		ckxml = new CkXml();
	}
	
	/**
	 * Scans every known meta and loads the first one whose id matches. With no match the list
	 * stays empty, mSetId stays 0 and mSetName stays null.
	 */
	public QuestionSet(int qsId, Context context){
		mQuestions = new ArrayList<Question>();
		ckxml = new CkXml();

		ArrayList<QuestionSetMeta> qsms = XmlUtil.GetAllQuestionSetMetas(context);
		for (int i = 0; i < qsms.size(); i++) {
			if (qsms.get(i).mQuestionSetId == qsId){
				this.load(qsms.get(i), context);
				break;
			}
		}
	}

	public boolean load(QuestionSetMeta qsMeta, Context context) {
		mQuestions.clear();
		// mSetId must be assigned before getMyPath is called, because the file path is
		// <root>/<setId>/<fileName>.
		mSetId = qsMeta.mQuestionSetId;
		String file = qsMeta.mFileName;
		mSetName = qsMeta.mQuestionSetName;
		ckxml = XmlUtil.decryptXml(getMyPath(context) + File.separator + file);
		ckxml.GetRoot2();

		populateQuestions();
		return true;
	}

	protected void populateQuestions() {
		ckxml.GetRoot2();

		int questionNum = ckxml.get_NumChildren();
		// The set id and name are copied into each question before populateAttributes runs. A
		// non-numeric id attribute makes Integer.parseInt throw NumberFormatException, which stops
		// loading.
		for (int i = 0; i <= questionNum - 1; i++) {
			ckxml.GetChild2(i);
			/* type */
			String type = ckxml.getAttrValue("type");
			Question question = QuestionFactory.create(type);
			question.mType = type;

			/* id */
			question.mId = Integer.parseInt(ckxml.getAttrValue("id"));
			question.mQuestionSetId = this.mSetId;
			question.mQuestionSetName = this.mSetName;

			question.populateAttributes(ckxml);
			this.mQuestions.add(question);
			ckxml.GetParent2();
		}
	}

	public void addQuestion(Question question) {
		if (question != null) {
			this.mQuestions.add(question);
		}
	}

	public void delQuestion(Question question) {
		// indexOf uses Question.equals, so this removes the first question with the same mId and
		// set id, not only the same instance.
		int index = this.mQuestions.indexOf(question);
		if (index >= 0 && index < this.mQuestions.size()) {
			this.mQuestions.remove(index);
		}
	}

	public int getRealSize() {
		int size = 0;
		for (int i = 0; i < this.mQuestions.size(); i++) {
			size += this.mQuestions.get(i).getQuestionNum();
		}
		return size;
	}

	public int getSize() {
		return this.mQuestions.size();
	}

	public void clearQuestions() {
		this.mQuestions.clear();
	}

	public Question getQuestionById(int qid) {
		for (int i = 0; i < this.mQuestions.size(); i++) {
			if (this.mQuestions.get(i).mId == qid) {
				return this.mQuestions.get(i);
			}
		}
		// Callers get a new Question with default fields (id 0, empty lists) instead of null.
		return new Question();
	}

	public Question getQuestionByPosition(int position) {
		if (position < this.mQuestions.size()) {
			return this.mQuestions.get(position);
		}
		// A position at or past the end yields a new empty Question.
		return new Question();
	}

	public int getPositionById(int qid) {
		boolean found = false;
		int i = 0;
		for (i = 0; i < this.mQuestions.size(); i++) {
			if (this.mQuestions.get(i).mId == qid) {
				found = true;
				break;
			}
		}
		
		if (found){
			return i;
		} else {
			// -1 means no question has that id.
			return -1;
		}
	}

	public ArrayList<Question> searchSubject(String key) {
		// A blank key such as " " returns null rather than an empty list. Otherwise the match is a
		// case-insensitive substring test on the subject.
		if (key.trim().equals("")) {
			return null;
		} else {
			ArrayList<Question> result = new ArrayList<Question>();
			for (int i = 0; i < this.mQuestions.size(); i++) {
				if (this.mQuestions.get(i).getQuestionSubject().toLowerCase()
						.contains(key.toLowerCase())) {
					result.add(this.mQuestions.get(i));
				}
			}
			return result;
		}
	}

	/**
	 * There is no blank check here, and every string contains "", so an empty key returns all
	 * questions. The continue after a subject match keeps a question from being added twice.
	 */
	public ArrayList<Question> searchSubjectAndOptions(String key) {
		ArrayList<Question> result = new ArrayList<Question>();
		for (int i = 0; i < this.mQuestions.size(); i++) {
			if (this.mQuestions.get(i).getQuestionSubject().toLowerCase()
					.contains(key.toLowerCase())) {
				result.add(this.mQuestions.get(i));
				continue;
			}
			if (this.mQuestions.get(i).getQuestionOptions().toLowerCase()
					.contains(key.toLowerCase())) {
				result.add(this.mQuestions.get(i));
				continue;
			}
		}
		return result;
	}

	private String getMyPath(Context c) {
		// Unlike Question.getMyQuestionSetPath, this inserts a separator between the root and the
		// set id.
		return FileUtil.getQuestionSetPathRoot(c) + File.separator + this.mSetId;
	}
}
