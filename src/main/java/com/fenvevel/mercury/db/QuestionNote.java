/*
 * Note text for one question. SqliteFacade.getQuestionNote fills it, and Insert, Update and Delete
 * write it back through the shared facade, with Update and Delete finding the row by mId.
 */
package com.fenvevel.mercury.db;

import android.content.Context;

public class QuestionNote {
  public int mId;
  public int mSetId;
  public int mQuestionId;
  public String mContent;
  /**
   * Both constructors leave mId at 0, which no autoincrement row id takes, so 0 marks a note not
   * yet stored.
   */
  public QuestionNote() {
    mId = 0;
    mSetId = 0;
    mQuestionId =0;
    mContent = "";
  }
  public QuestionNote(int setid, int questionid) {
    mId = 0;
    mSetId = setid;
    mQuestionId =questionid;
    mContent = "";
  }
  public void Insert( Context ctx) {
    mId = SqliteFacade.getInstance(ctx).addQuestionNote(this);
  }
  public void Delete(Context ctx) {
    SqliteFacade.getInstance(ctx).deleteQuestionNote(this.mId);
  }
  public void Update(Context ctx) {
    SqliteFacade.getInstance(ctx).updateQuestionNote(this);
  }
}
