/*
 * Per-question counts of correct and total answers; Insert saves a new row and keeps its id in
 * mId, which Update needs to find that row again.
 */
package com.fenvevel.mercury.db;

import android.content.Context;

public class QuestionStatistic {
  public int mId;
  public int mSetId;
  public int mQuestionId;
  public int mCorrectCount;
  public int mTotalCount;
  public void Insert(Context ctx) {
    mId = SqliteFacade.getInstance(ctx).addQuestionStatistic(this);
  }
  public void Update(Context ctx) {
    SqliteFacade.getInstance(ctx).updateQuestionStatistic(this);
  }
}
